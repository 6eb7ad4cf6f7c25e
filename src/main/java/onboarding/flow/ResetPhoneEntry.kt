/*
 * Carries the token and country for the RESET_PHONE_NUMBER screen. They go into a Bundle tagged
 * with that state and into a Parcel of two strings, token first.
 */
package onboarding.flow

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

class ResetPhoneEntry(
    private val token: String,
    private val country: String
) : ScreenInitData(ScreenState.RESET_PHONE_NUMBER) {
    class ResetPhoneNumberCreator : Parcelable.Creator<ResetPhoneEntry> {
        /**
         * Reads token and then country, mirroring writeToParcel; a null string fails the cast.
         */
        override fun createFromParcel(parcel: Parcel): ResetPhoneEntry {
            return ResetPhoneEntry(
                parcel.readString() as String,
                parcel.readString() as String
            )
        }

        override fun newArray(size: Int): Array<ResetPhoneEntry?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Uses the same keys as ForgotPasswordEntry; only the state value differs between their
     * Bundles.
     */
    override fun toBundle(): Bundle {
        return super.toBundle().apply {
            putString("token", token)
            putString("country", country)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(token)
        out.writeString(country)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ResetPhoneEntry> = ResetPhoneNumberCreator()
    }
}
