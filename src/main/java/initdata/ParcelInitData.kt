/*
 * Wraps a ParcelData as the PARCEL variant of InitData. toBundle nests the wrapped data's bundle,
 * so DetailParcelData("42") gives {state: PARCEL, initData: {state: PARCEL_DETAIL, initData: {id:
 * 42}}}. Creator reads the wrapped object back with this class's loader and throws through !! when
 * null is read.
 */
package initdata

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

class ParcelInitData(private val initData: ParcelData) : InitData(InitDataType.PARCEL) {
    override fun toBundle(): Bundle {
        val bundle = super.toBundle()
        bundle.putBundle("initData", initData.toBundle())
        return bundle
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeParcelable(initData, flags)
    }

    class Creator : Parcelable.Creator<ParcelInitData> {
        override fun createFromParcel(parcel: Parcel): ParcelInitData {
            return ParcelInitData(parcel.readParcelable<ParcelData>(ParcelInitData::class.java.classLoader)!!)
        }

        override fun newArray(size: Int): Array<ParcelInitData?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ParcelInitData> = Creator()
    }

}
