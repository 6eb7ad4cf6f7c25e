package payment.card.react

import android.app.Activity
import android.widget.EditText
import android.widget.LinearLayout
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.UIManagerModule
import com.facebook.react.uimanager.events.RCTEventEmitter
import com.raltarel.vgs.collect.VGSCollectModule
import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import widget.InputLayout

/**
 * The payments mini-app's card fields: CardPackage's "VGSManager" module and its three field views,
 * whose typed contents reach JavaScript only as field states ("onVGSStateChange").
 */
@RunWith(RobolectricTestRunner::class)
class CardFieldsTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val context = ReactApplicationContext(activity)
    private val states = mutableListOf<ReadableMap>()
    private val viewEvents = mutableListOf<Pair<Int, String>>()

    private class Answer : Promise {
        var resolved = false
        var message: String? = null
        override fun resolve(value: Any?) { resolved = true }
        override fun reject(code: String?, message: String?, throwable: Throwable?) { this.message = message }
    }

    private fun field(type: String) = states.last().getMap(type)

    @Test
    fun typedCardFieldsUpdateTheMiniAppsFieldStates() {
        context.onHostResume(activity)
        context.addJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter { name, data ->
            if (name == "onVGSStateChange") states += (data as ReadableMap).getMap("data")
        })
        context.addNativeModule(UIManagerModule(RCTEventEmitter { tag, name, _ -> viewEvents += tag to name }))
        val pkg = CardPackage()
        val modules = pkg.createNativeModules(context)
        assertEquals(listOf("VGSManager", "VGSCVCTextField", "VGSExpDateTextField", "VGSCardTextField"), modules.map { it.name })
        val vgs = modules[0] as VGSCollectModule
        assertTrue(Answer().also { vgs.configure("vault-1", "sandbox", "eu", null, it) }.resolved)

        val managers = pkg.createViewManagers(context)
        assertEquals(listOf("VGSCVCTextField", "VGSExpDateTextField", "VGSCardTextField"), managers.map { it.name })
        val themed = ThemedReactContext(context, activity)
        val layouts = managers.mapIndexed { i, m -> m.createView(10 + i, themed) as InputLayout }
        activity.setContentView(LinearLayout(activity).apply { layouts.forEach { addView(it) } })
        val (cvc, expiry, number) = layouts.map { it.getChildAt(0) as EditText }

        number.requestFocus()
        assertEquals(12 to "topFocus", viewEvents.last())
        number.setText("4111 1111 1111 1111")
        expiry.setText("12/%02d".format((Calendar.getInstance().get(Calendar.YEAR) + 2) % 100))
        cvc.setText("123")
        val card = field("card-number")
        assertEquals("tokenizedNumber", card.getString("fieldName"))
        assertEquals(listOf(true, true, "VISA", "411111", "1111"), listOf(card.getBoolean("isValid"),
            card.getBoolean("hasFocus"), card.getString("cardBrandType"), card.getString("cardBin"), card.getString("cardLastDigits")))
        assertTrue(field("card-expiration-date").getBoolean("isValid"))
        assertEquals("tokenizedCvc", field("card-security-code").getString("fieldName"))
        assertTrue(field("card-security-code").getBoolean("isValid"))
        assertTrue(Answer().also { vgs.submitData(JavaOnlyMap(), "/cards", "POST", JavaOnlyMap(), it) }.resolved)

        // A number failing the check digit, and an expiry already passed, are reported invalid.
        number.setText("4111 1111 1111 1112")
        assertEquals(listOf(false, ""), listOf(field("card-number").getBoolean("isValid"), field("card-number").getString("cardBin")))
        expiry.setText("01/20")
        assertEquals(false, field("card-expiration-date").getBoolean("isValid"))
        val rejected = Answer().also { vgs.submitData(JavaOnlyMap(), "/cards", "POST", JavaOnlyMap(), it) }
        assertEquals("Something went wrong. Code: 1001", rejected.message)
    }
}
