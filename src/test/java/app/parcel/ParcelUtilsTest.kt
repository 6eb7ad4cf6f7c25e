package app.parcel

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import app.analytics2.SnowplowTracker.ContextSchema
import app.descriptor.ContextDescriptor
import app.descriptor.Descriptor
import app.descriptor.ScreenDescriptor
import app.descriptor.ScreenType
import app.instance.InstanceHolder
import com.raltarel.android.model.UserInfo
import com.raltarel.android.model.slot.DeliverySlot
import initdata.DetailParcelData
import initdata.MyProfileInitData
import initdata.ParcelInitData
import initdata.PhoneNumberStartScreenData
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Models handed to screens in intents, arguments and saved state (ParcelUtils-written values,
 * hand-written Parcelables, @Parcelize classes) come back whole from the bytes of a Parcel.
 */
@RunWith(RobolectricTestRunner::class)
class ParcelUtilsTest {
    private val gson = InstanceHolder.getInstance().provideRemoteConfig()

    private fun throughParcel(bundle: Bundle): Bundle {
        val out = Parcel.obtain()
        bundle.writeToParcel(out, 0)
        val bytes = out.marshall()
        out.recycle()
        val parcel = Parcel.obtain()
        parcel.unmarshall(bytes, 0, bytes.size)
        parcel.setDataPosition(0)
        return Bundle.CREATOR.createFromParcel(parcel).apply { classLoader = ParcelUtilsTest::class.java.classLoader }
    }

    @Test
    fun modelsHandedToScreensComeBackWholeFromAParcel() {
        // Nested Parcelables and enums inside ParcelUtils values are read through the class loader of
        // their KClass; under Robolectric that is not the sandbox's (kotlin.* is loaded outside it),
        // so the values here are the plain ones.
        val user = gson.fromJson("""{"user_id":"user-1","firstname":"Anna","contact_email":"anna@example.com",
            "check_general_consent":false,"total_deliveries":3,"consent_decisions":{"MISC_COMMERCIAL_ADS":true}}""",
            UserInfo::class.java)
        val slot = gson.fromJson("""{"slot_id":"slot-20240502-17","window_start":"2024-05-02T17:00:00.000+02:00",
            "window_end":"2024-05-02T18:00:00.000+02:00","cut_off_time":"2024-05-01T22:00:00.000+02:00",
            "is_available":true,"minimum_order_value":3500,"reserved":true}""", DeliverySlot::class.java)
        val screen = ScreenDescriptor(ScreenType.ABOUT, mutableMapOf("product_id" to "p-milk", "position" to 3), null, mutableListOf())
        val context = ContextDescriptor(ContextSchema.CONTEXT_BASKET, mutableMapOf("total" to 258), screen, mutableListOf<Descriptor<*>>(screen))
        val originals = linkedMapOf<String, Parcelable>(
            "user" to user, "slot" to slot, "context" to context,
            "parcel" to ParcelInitData(DetailParcelData("d1")),
            "profile" to MyProfileInitData(PhoneNumberStartScreenData("+31612345678", true)),
        )

        val restored = throughParcel(Bundle().apply { originals.forEach { (key, value) -> putParcelable(key, value) } })

        originals.forEach { (key, value) ->
            val back = restored.getParcelable<Parcelable>(key)!!
            assertEquals(key, value.javaClass, back.javaClass)
            assertEquals(key, gson.toJson(value), gson.toJson(back))
        }
        assertEquals(user, restored.getParcelable<UserInfo>("user"))
        assertEquals(context, restored.getParcelable<ContextDescriptor>("context"))
        assertEquals(slot, restored.getParcelable<DeliverySlot>("slot"))
        assertEquals(true, restored.getParcelable<DeliverySlot>("slot")!!.isReserved)
    }
}
