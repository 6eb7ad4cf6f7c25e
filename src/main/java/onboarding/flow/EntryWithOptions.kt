/*
 * Registration-state entry data that combines an optional list of autocomplete countries with a
 * registration screen choice. toBundle adds the inner screen's Bundle and the list. The Parcel
 * form writes the list and then the inner parcelable, and the creator reads them in that order.
 */
package onboarding.flow

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

class EntryWithOptions(
    private val autocompleteCountries: ArrayList<String>?,
    private val initData: RegistrationScreenInitData
) : EntryInitData(EntryState.REGISTRATION) {

    override fun toBundle(): Bundle {
        return super.toBundle().apply {
            putBundle("initData", initData.toBundle())
            // Skipped for a null list, so the key is absent.
            autocompleteCountries?.let {
                putStringArrayList("addressAutocompleteEnabledCountries", autocompleteCountries)
            }
        }
    }

    class RegistrationCreator : Parcelable.Creator<EntryWithOptions> {
        /**
         * The class loader lets readParcelable find the concrete RegistrationScreenInitData
         * creator; a null entry fails the cast.
         */
        override fun createFromParcel(parcel: Parcel): EntryWithOptions {
            return EntryWithOptions(
                parcel.createStringArrayList(),
                parcel.readParcelable<RegistrationScreenInitData>(EntryWithOptions::class.java.classLoader) as RegistrationScreenInitData
            )
        }

        override fun newArray(size: Int): Array<EntryWithOptions?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeStringList(autocompleteCountries)
        out.writeParcelable(initData, flags)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<EntryWithOptions> = RegistrationCreator()
    }
}
