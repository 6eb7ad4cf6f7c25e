/*
 * Holds a phone number and a verification flag as the PHONE_NUMBER variant of StartScreenData.
 * toBundle nests both values under "initData" using their own types. The Parcel form writes the
 * string first and then the flag as an int, and Creator must read them in that same order.
 */
package initdata

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import androidx.core.os.bundleOf

class PhoneNumberStartScreenData(
    private val phoneNumber: String,
    private val isPhoneVerificationEnabled: Boolean,
) : StartScreenData(StartScreen.PHONE_NUMBER) {

    override fun toBundle(): Bundle {
        val bundle = super.toBundle()
        bundle.putBundle(
            "initData",
            bundleOf(
                "phoneNumber" to phoneNumber,
                "isPhoneVerificationEnabled" to isPhoneVerificationEnabled
            )
        )
        return bundle
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(phoneNumber)
        // The flag is stored as 1 or 0; createFromParcel treats any non-zero int as true.
        out.writeInt(if (isPhoneVerificationEnabled) 1 else 0)
    }

    class Creator : Parcelable.Creator<PhoneNumberStartScreenData> {
        override fun createFromParcel(parcel: Parcel): PhoneNumberStartScreenData {
            // Reads the string before the int to match writeToParcel; a null string throws through
            // !!.
            return PhoneNumberStartScreenData(
                parcel.readString()!!,
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<PhoneNumberStartScreenData?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PhoneNumberStartScreenData> = Creator()
    }
}
