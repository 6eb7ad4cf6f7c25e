/*
 * Represents the PARCEL_START variant of ParcelData, which has no fields. Its Parcel form is a
 * single int.
 */
package initdata

import android.os.Parcel
import android.os.Parcelable

class StartParcelData() : ParcelData(ParcelType.PARCEL_START) {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Creator reads and discards this int; both sides must stay in step so later reads from
        // the same Parcel start at the right position.
        out.writeInt(1)
    }

    class Creator : Parcelable.Creator<StartParcelData> {
        override fun createFromParcel(parcel: Parcel): StartParcelData {
            parcel.readInt()
            return StartParcelData()
        }

        override fun newArray(size: Int): Array<StartParcelData?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<StartParcelData> = Creator()
    }
}
