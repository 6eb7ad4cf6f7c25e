/*
 * Marks the business-registration screen of the registration flow. It holds no fields, so its
 * Parcel form is a single placeholder int that the creator reads and drops.
 */
package onboarding.flow

import android.os.Parcel
import android.os.Parcelable

class BusinessRegistrationEntry : RegistrationScreenInitData(RegistrationScreenState.BUSINESS_REGISTRATION) {
    class BusinessRegistrationCreator : Parcelable.Creator<BusinessRegistrationEntry> {
        override fun createFromParcel(parcel: Parcel): BusinessRegistrationEntry {
            // The int must still be read so the parcel position moves past what writeToParcel
            // wrote.
            @Suppress("UNUSED_VARIABLE")
            val unused = parcel.readInt()
            return BusinessRegistrationEntry()
        }

        override fun newArray(size: Int): Array<BusinessRegistrationEntry?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(1)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BusinessRegistrationEntry> = BusinessRegistrationCreator()
    }
}
