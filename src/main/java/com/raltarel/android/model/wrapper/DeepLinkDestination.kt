/*
 * Describes a navigation target by id, with arguments, a reuse flag and a transition animation,
 * and moves it through a Parcel. writeToParcel passes the four fields to ParcelUtils.writeValues
 * in declaration order, and the creator reads four values back in that order, so both lists must
 * change together.
 */
package com.raltarel.android.model.wrapper

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

import app.parcel.ParcelableValue
import app.parcel.ParcelUtils

data class DeepLinkDestination(
    val destinationId: Int,
    val bundle: Bundle = Bundle(),
    val reuseCurrentDestination: Boolean = true,
    val transitionAnimation: TransitionAnimation = TransitionAnimation.NONE
) : ParcelableValue {
    override fun writeToParcel(out: Parcel, flag: Int) {
        ParcelUtils.writeValues(out,
            destinationId,
            bundle,
            reuseCurrentDestination,
            transitionAnimation
        )
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<DeepLinkDestination> =
            object : Parcelable.Creator<DeepLinkDestination> {
                override fun createFromParcel(source: Parcel) = DeepLinkDestination(
                    source.readValue((Int::class as Any).javaClass.classLoader) as Int,
                    source.readValue((Bundle::class as Any).javaClass.classLoader) as Bundle,
                    source.readValue((Boolean::class as Any).javaClass.classLoader) as Boolean,
                    source.readValue((TransitionAnimation::class as Any).javaClass.classLoader) as TransitionAnimation
                )

                override fun newArray(size: Int) = arrayOfNulls<DeepLinkDestination>(size)
            }
    }
}
