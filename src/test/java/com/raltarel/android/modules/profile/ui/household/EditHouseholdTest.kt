package com.raltarel.android.modules.profile.ui.household

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.household.SituationItemLayout
import backend.Household
import com.raltarel.android.R
import com.raltarel.android.model.household.SituationItem
import com.raltarel.android.modules.profile.ProfileCustomer
import com.raltarel.android.modules.profile.ui.ProfileFragment
import com.walmartlabs.electrode.reactnative.bridge.ElectrodeBridgeHolder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.AppHarness

/**
 * Editing the household from the profile: the counts of the customer's household, changed with
 * the rows' plus and minus buttons and saved on the backend.
 */
@RunWith(RobolectricTestRunner::class)
class EditHouseholdTest {
    private val h = AppHarness()
    private val customer = ProfileCustomer(h)

    @After
    fun stop() = h.shutdown()

    private fun openHousehold(): Activity {
        val profile = customer.openProfile()
        customer.navigate("HOUSEHOLD")
        assertNotNull(customer.shown<EditHouseholdFragment>(profile))
        return profile
    }

    private fun row(activity: Activity, type: SituationItem.Type): SituationItemLayout {
        val rows = activity.findViewById<ViewGroup>(R.id.items_wrapper)
        return (0 until rows.childCount).map { rows.getChildAt(it) as SituationItemLayout }.single { it.item.type == type }
    }

    private fun count(activity: Activity, type: SituationItem.Type): String =
        row(activity, type).findViewById<TextView>(R.id.text_quantity).text.toString()

    private fun tap(activity: Activity, type: SituationItem.Type, button: Int, times: Int = 1) {
        repeat(times) { row(activity, type).findViewById<View>(button).performClick() }
    }

    private fun save(activity: Activity) {
        activity.findViewById<View>(R.id.save_button).performClick()
        h.settle()
    }

    @Test
    fun householdChangedAndSavedIsStoredAndTheProfileIsUpdated() {
        val profile = openHousehold()
        assertTrue(AppHarness.texts(profile.window.decorView).contains("Your household"))
        assertEquals("2", count(profile, SituationItem.Type.TYPE_ADULTS))
        assertEquals("0", count(profile, SituationItem.Type.TYPE_CHILDREN))

        tap(profile, SituationItem.Type.TYPE_CHILDREN, R.id.btn_plus, 2)
        tap(profile, SituationItem.Type.TYPE_DOGS, R.id.btn_plus)
        tap(profile, SituationItem.Type.TYPE_ADULTS, R.id.btn_minus)
        assertEquals("2", count(profile, SituationItem.Type.TYPE_CHILDREN))
        val events = ElectrodeBridgeHolder.getEmittedEvents().size
        save(profile)

        assertEquals(Household(1, 2, 0, 1), h.backend.household(customer.userId))
        // The screen closes on the profile, whose mini-app is told the customer changed.
        assertNotNull(customer.shown<ProfileFragment>(profile))
        assertTrue(ElectrodeBridgeHolder.getEmittedEvents().drop(events)
            .any { it.name == "com.midemex.profileapi.ern.api.event.onUserUpdateNative" })
    }

    @Test
    fun householdTheBackendRefusesStaysOpenToBeCorrected() {
        val profile = openHousehold()
        // A household without adults.
        tap(profile, SituationItem.Type.TYPE_ADULTS, R.id.btn_minus, 2)
        assertFalse(row(profile, SituationItem.Type.TYPE_ADULTS).findViewById<View>(R.id.btn_minus).isEnabled)
        save(profile)

        assertEquals(Household(2, 0, 0, 0), h.backend.household(customer.userId))
        assertNotNull(customer.shown<EditHouseholdFragment>(profile))
        assertTrue(profile.findViewById<View>(R.id.save_button).isEnabled)
        assertFalse(profile.findViewById<View>(R.id.progress_bar).isShown)

        tap(profile, SituationItem.Type.TYPE_ADULTS, R.id.btn_plus)
        save(profile)
        assertEquals(Household(1, 0, 0, 0), h.backend.household(customer.userId))
        assertNotNull(customer.shown<ProfileFragment>(profile))
    }
}
