/*
 * Wraps one Boolean as a parcelable ActionComponent. writeToParcel passes only value to
 * ParcelUtils.writeValues, and CREATOR reads it back with readValue.
 */
package com.raltarel.android.model

import android.os.Parcel
import android.os.Parcelable
import app.parcel.ParcelUtils

data class DecisionAction(val value: Boolean) : ActionComponent() {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        ParcelUtils.writeValues(dest, value)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DecisionAction> = object : Parcelable.Creator<DecisionAction> {
            override fun createFromParcel(source: Parcel): DecisionAction = DecisionAction(
                source.readValue((Boolean::class as Any).javaClass.classLoader) as Boolean
            )

            override fun newArray(size: Int): Array<DecisionAction?> = arrayOfNulls(size)
        }
    }
}
