/*
 * Carries the country and token that start account activation, both as a Bundle tagged with the
 * ACCOUNT_ACTIVATION state and as a Parcel of two strings. The creator must read the strings in
 * the order writeToParcel writes them, country first and then token.
 */
package onboarding.flow

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

class ActivateAccountEntry(
    private val country: String,
    private val token: String
) : EntryInitData(EntryState.ACCOUNT_ACTIVATION) {

    override fun toBundle(): Bundle {
        return super.toBundle().apply {
            putString("country", country)
            putString("token", token)
        }
    }

    class AccountActivationCreator : Parcelable.Creator<ActivateAccountEntry> {
        /**
         * Reads country and then token, mirroring writeToParcel; a null string fails the cast and
         * throws.
         */
        override fun createFromParcel(parcel: Parcel): ActivateAccountEntry =
            ActivateAccountEntry(
                parcel.readString() as String,
                parcel.readString() as String
            )

        override fun newArray(size: Int): Array<ActivateAccountEntry?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(country)
        out.writeString(token)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ActivateAccountEntry> = AccountActivationCreator()
    }
}
