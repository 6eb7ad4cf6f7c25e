/*
 * Wraps a StartScreenData as the MY_PROFILE variant of InitData. toBundle nests the wrapped data's
 * own bundle under "initData", giving two levels such as {state: MY_PROFILE, initData: {state:
 * PHONE_NUMBER, initData: {...}}}. The Parcel form stores the wrapped object with writeParcelable.
 * Creator restores it using this class's loader and throws through !! if null is read.
 */
package initdata

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

class MyProfileInitData(private val initData: StartScreenData) : InitData(InitDataType.MY_PROFILE) {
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

    class Creator : Parcelable.Creator<MyProfileInitData> {
        override fun createFromParcel(parcel: Parcel): MyProfileInitData {
            return MyProfileInitData(parcel.readParcelable<StartScreenData>(MyProfileInitData::class.java.classLoader)!!)
        }

        override fun newArray(size: Int): Array<MyProfileInitData?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MyProfileInitData> = Creator()
    }
}
