/*
 * Feature toggle whose only state, written to and read from a parcel, is its name.
 */
package com.raltarel.android.model

import android.os.Parcel
import android.os.Parcelable
import app.parcel.ParcelUtils
import app.parcel.ParcelableValue

/**
 * Feature toggles
 */
data class FeatureToggle(val name: String) : ParcelableValue {
    override fun writeToParcel(dest: Parcel, flags: Int) = ParcelUtils.writeValues(dest, name)

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FeatureToggle> = object : Parcelable.Creator<FeatureToggle> {
            // Reads one value and casts it to String, matching the single name passed to
            // writeValues; any other type throws ClassCastException.
            override fun createFromParcel(source: Parcel) =
                FeatureToggle(source.readValue((String::class as Any).javaClass.classLoader) as String)

            override fun newArray(size: Int) = arrayOfNulls<FeatureToggle>(size)
        }
    }
}
