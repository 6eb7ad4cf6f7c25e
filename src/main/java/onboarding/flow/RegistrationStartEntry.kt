/*
 * Marks the START screen of registration. It has no fields, so it parcels only a placeholder int.
 */
package onboarding.flow

import android.os.Parcel
import android.os.Parcelable

class RegistrationStartEntry : RegistrationScreenInitData(RegistrationScreenState.START) {
    class RegistrationStartCreator : Parcelable.Creator<RegistrationStartEntry> {
        override fun createFromParcel(parcel: Parcel): RegistrationStartEntry {
            // Reads and ignores that int so the parcel stays aligned with what writeToParcel
            // wrote.
            @Suppress("UNUSED_VARIABLE")
            val unused = parcel.readInt()
            return RegistrationStartEntry()
        }

        override fun newArray(size: Int): Array<RegistrationStartEntry?> {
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
        val CREATOR: Parcelable.Creator<RegistrationStartEntry> = RegistrationStartCreator()
    }
}
