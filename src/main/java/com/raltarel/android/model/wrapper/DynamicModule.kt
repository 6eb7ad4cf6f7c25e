package com.raltarel.android.model.wrapper

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

/**
 * A fragment, identified by its tag, to be shown dynamically.
 *
 * @param fragmentTag the tag of the fragment to be shown
 * @param bundle [Bundle] optional data for that fragment
 */
data class DynamicModule(
        val fragmentTag: String,
        val bundle: Bundle? = null
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(fragmentTag)
        // writeBundle accepts null and readBundle returns null for it, keeping the bundle
        // optional.
        dest.writeBundle(bundle)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DynamicModule> = Creator()

    }

    class Creator : Parcelable.Creator<DynamicModule> {
        override fun createFromParcel(source: Parcel): DynamicModule {
            // The tag is written from a non-null String, so the !! holds for parcels produced by
            // writeToParcel.
            return DynamicModule(
                    fragmentTag = source.readString()!!,
                    bundle = source.readBundle()
            )
        }

        override fun newArray(size: Int): Array<DynamicModule?> {
            return arrayOfNulls(size)
        }
    }
}
