/*
 * Marks the TWO_FACTOR_AUTHENTICATION screen. It has no fields, so its Parcel form is one
 * placeholder int.
 */
package onboarding.flow

import android.os.Parcel
import android.os.Parcelable

class NewAccountEntry : ScreenInitData(ScreenState.TWO_FACTOR_AUTHENTICATION) {
    class TwoFactorAuthCreator : Parcelable.Creator<NewAccountEntry> {
        override fun createFromParcel(parcel: Parcel): NewAccountEntry {
            // Reads that int so the parcel read position stays aligned with writeToParcel, even
            // though the value is ignored.
            @Suppress("UNUSED_VARIABLE")
            val unused = parcel.readInt()

            return NewAccountEntry()
        }

        override fun newArray(size: Int): Array<NewAccountEntry?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        // The value is arbitrary, because the creator discards it.
        out.writeInt(1)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NewAccountEntry> = TwoFactorAuthCreator()
    }
}
