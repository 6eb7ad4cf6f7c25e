package com.raltarel.android.ui.container

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.facebook.react.ReactRootView
import com.raltarel.android.R
import com.walmartlabs.electrode.reactnative.bridge.ElectrodeBridgeHolder
import com.walmartlabs.electrode.reactnative.bridge.ElectrodeBridgeResponseListener
import com.walmartlabs.electrode.reactnative.bridge.FailureMessage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import testsupport.AppHarness
import viewmodel.ResultStatus

/**
 * The contact and delivery-feedback mini-app containers: each starts its mini-app with the props of
 * its args, runs the args' actions on the mini-app's events and drops its listeners when destroyed.
 */
@RunWith(RobolectricTestRunner::class)
class MiniAppContainersTest {
    private val h = AppHarness()

    @After
    fun stop() {
        h.shutdown()
    }

    private fun host(fragment: Fragment): AppCompatActivity {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        controller.get().setTheme(R.style.AppTheme)
        val host = controller.setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        h.settle()
        assertTrue(fragment.requireView() is ReactRootView && fragment.requireView().isShown)
        return host
    }

    private fun remove(host: AppCompatActivity, fragment: Fragment) =
        host.supportFragmentManager.beginTransaction().remove(fragment).commitNow()

    @Test
    fun contactButtonsRunTheirOwnActionsUntilTheSectionIsGone() {
        val pressed = mutableListOf<String>()
        val args = ContactContainerArgs("Contact", "Questions?", "Hello", "9-17", null, true,
            { pressed += "whatsapp" }, { pressed += "phone" }, { pressed += "email" })
        val fragment = ContactContainerFragment.newInstance(args)
        val host = host(fragment)
        assertEquals("MideMexContactMiniApp", fragment.miniAppName)
        assertEquals("9-17", fragment.initialProps.getString("styledOpeningHours"))
        assertTrue(fragment.initialProps.getBoolean("isWhatsappInstalled"))

        for (event in listOf("thirdEvent", "firstEvent", "secondEvent")) {
            ElectrodeBridgeHolder.emitEvent("com.altenia.picnicitem.api.bridge.event.$event", null)
        }
        assertEquals(listOf("email", "whatsapp", "phone"), pressed)

        remove(host, fragment)
        ElectrodeBridgeHolder.emitEvent("com.altenia.picnicitem.api.bridge.event.firstEvent", null)
        assertEquals(3, pressed.size)
    }

    private fun chooseOption(option: String?): List<String> {
        val answers = mutableListOf<String>()
        ElectrodeBridgeHolder.sendRequest("com.altenia.deliveryfeedback.api.bridge.request.option", option,
            object : ElectrodeBridgeResponseListener<Any> {
                override fun onSuccess(responseData: Any?) { answers += "ok" }
                override fun onFailure(failureMessage: FailureMessage) { answers += failureMessage.code }
            })
        return answers
    }

    @Test
    fun chosenResolutionIsHandledAndItsStatusAnswersTheMiniApp() {
        val handled = mutableListOf<String>()
        var closed = 0
        val args = ResolutionContainerArgs(listOf("REFUND", "CALL_ME"), { option, result ->
            handled += option
            result(if (option == "REFUND") ResultStatus.SUCCESS else ResultStatus.ERROR)
        }, { closed++ })
        val fragment = FeedbackResolutionContainerFragment.newInstance(args)
        val host = host(fragment)
        assertEquals("MideMexDeliveryFeedbackMiniApp", fragment.miniAppName)
        assertEquals("FEEDBACK_RESOLUTION", fragment.initialProps.getString("route"))

        assertEquals(listOf("ok"), chooseOption("REFUND"))
        // A failed submission answers with the container's one error code.
        assertEquals(listOf("1"), chooseOption("CALL_ME"))
        assertEquals(listOf("REFUND", "CALL_ME"), handled)
        ElectrodeBridgeHolder.emitEvent("com.altenia.deliveryfeedback.api.bridge.event.deliveryFeedbackEvent", null)
        assertEquals(1, closed)

        remove(host, fragment)
        assertEquals(listOf("ENOHANDLER"), chooseOption("REFUND"))
        assertEquals(0, ElectrodeBridgeHolder.getEventListenerCount("com.altenia.deliveryfeedback.api.bridge.event.deliveryFeedbackEvent"))
    }

    @Test
    fun confirmationCloseEventRunsTheAction() {
        var closed = 0
        val fragment = FeedbackConfirmationContainerFragment.newInstance(FeedbackConfirmationArgs("RESOLVED") { closed++ })
        host(fragment)
        assertEquals("RESOLVED", fragment.initialProps.getString("state"))
        ElectrodeBridgeHolder.emitEvent("com.altenia.deliveryfeedback.api.bridge.event.deliveryFeedbackEvent", Bundle())
        assertEquals(1, closed)
    }
}
