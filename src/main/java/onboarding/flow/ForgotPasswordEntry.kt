/*
 * Carries the token and country for the UPDATE_PASSWORD screen, which a login route can hold as
 * its ScreenInitData. Unlike the activation entry, token is written before country, and the
 * creator must read them in that same order.
 */
package onboarding.flow

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

class ForgotPasswordEntry(
    private val token: String,
    private val country: String
) : ScreenInitData(ScreenState.UPDATE_PASSWORD) {

    override fun toBundle(): Bundle {
        return super.toBundle().apply {
            putString("token", token)
            putString("country", country)
        }
    }

    class UpdatePasswordCreator : Parcelable.Creator<ForgotPasswordEntry> {
        /**
         * Reading country first would silently swap the two values, since both are plain strings;
         * a null fails the cast.
         */
        override fun createFromParcel(parcel: Parcel): ForgotPasswordEntry {
            return ForgotPasswordEntry(
                parcel.readString() as String,
                parcel.readString() as String
            )
        }

        override fun newArray(size: Int): Array<ForgotPasswordEntry?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(token)
        out.writeString(country)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ForgotPasswordEntry> = UpdatePasswordCreator()
    }
}
