package com.raltarel.android.modules.entry

import android.app.Activity
import android.content.Intent
import android.view.View
import com.raltarel.android.R
import com.raltarel.android.modules.entry.ui.EntryFragment
import dialog.ConfirmationDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.AppHarness

/**
 * The loading screen's update check on a fresh install: when the backend says this build is
 * behind, the update dialog is shown, optional or mandatory, and its buttons decide what follows.
 */
@RunWith(RobolectricTestRunner::class)
class LoadingScreenUpdateTest {
    private val harness = AppHarness()
    private val olderThanThisBuild = 15233

    @After
    fun stop() = harness.shutdown()

    private fun updateDialog(activity: Activity): ConfirmationDialog? =
        AppHarness.visibleFragments(activity).filterIsInstance<ConfirmationDialog>().firstOrNull()

    private fun launchToUpdateDialog(): Pair<Activity, View> {
        val activity = harness.launch()
        assertTrue(harness.settleUntil { updateDialog(activity) != null })
        return activity to updateDialog(activity)!!.requireView()
    }

    private fun click(view: View, id: Int) {
        view.findViewById<View>(id).performClick()
        harness.settle()
    }

    @Test
    fun optionalUpdateCanBePostponedToTheStoreEntry() {
        harness.backend.recommendedBuildNumber = olderThanThisBuild
        val (activity, dialog) = launchToUpdateDialog()
        assertEquals(listOf("Update available", "A new version of the app is available.", "Not now", "Download"), AppHarness.texts(dialog))

        click(dialog, R.id.dialog_negation_button)
        assertNull(updateDialog(activity))
        assertTrue(AppHarness.visibleFragments(activity).any { it is EntryFragment })
        assertFalse(activity.isFinishing)
    }

    @Test
    fun downloadOpensTheUpdateUrlAndClosesTheApp() {
        harness.backend.recommendedBuildNumber = olderThanThisBuild
        val (activity, dialog) = launchToUpdateDialog()

        click(dialog, R.id.dialog_positive_button)
        val store = shadowOf(harness.app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals(harness.backend.updateUrl, store.dataString)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun mandatoryUpdateOnlyLetsTheCustomerCloseTheApp() {
        harness.backend.minimumBuildNumber = olderThanThisBuild
        val (activity, dialog) = launchToUpdateDialog()
        assertEquals("Update required", AppHarness.texts(dialog).first())
        assertEquals("Cancel", AppHarness.texts(dialog)[2])
        assertFalse(updateDialog(activity)!!.isCancelable)

        click(dialog, R.id.dialog_negation_button)
        assertTrue(activity.isFinishing)
        assertNull(shadowOf(harness.app).nextStartedActivity)
    }
}
