/*
 * Carries a single id string as the PARCEL_DETAIL variant of ParcelData, in both Parcel and Bundle
 * form. toBundle adds a nested "initData" bundle holding the id next to the base "state" entry.
 * The Parcel form holds only the id, which Creator reads back.
 */
package initdata

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import androidx.core.os.bundleOf

class DetailParcelData(private val id: String) :
    ParcelData(ParcelType.PARCEL_DETAIL) {

    override fun toBundle(): Bundle {
        val bundle = super.toBundle()
        bundle.putBundle("initData", bundleOf("id" to id))
        return bundle
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // The Parcel holds just this one string, matching createFromParcel, which reads one string
        // and throws through !! if it is null.
        out.writeString(id)
    }

    class Creator : Parcelable.Creator<DetailParcelData> {
        override fun createFromParcel(parcel: Parcel): DetailParcelData {
            return DetailParcelData(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<DetailParcelData?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DetailParcelData> = Creator()
    }
}
