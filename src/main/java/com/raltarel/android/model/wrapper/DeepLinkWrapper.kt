/*
 * Carries a deeplink's target through a Parcel so it can be passed between Android components.
 * writeToParcel writes the tab id, a 0/1 flag followed by the TabType name, the destination count
 * followed by each DeepLinkDestination, then a 0/1 flag followed by the DynamicModule.
 * Creator.createFromParcel reads these back in exactly that order, so the two methods must always
 * change together.
 */
package com.raltarel.android.model.wrapper

import android.os.Parcel
import android.os.Parcelable
import com.raltarel.android.model.bootstrap.TabType

/**
 * Where a deeplink leads: an optional tab, a list of destinations and an optional dynamic module.
 */
data class DeepLinkWrapper(
        val destinationTabId: String? = null,
        val destinationTabType: TabType? = null,

        /**
         * Destinations to be navigated through.
         */
        val destinations: List<DeepLinkDestination> = emptyList(),

        /**
         * Fragment to be shown dynamically, if any.
         */
        val dynamicModule: DynamicModule? = null
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(destinationTabId)
        // A 0 marks a missing tab type. A 1 is followed by the enum name, which the reader passes
        // to TabType.valueOf, so it must match a constant.
        if (destinationTabType == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeString(destinationTabType!!.name)
        }
        // The count tells the reader how many entries follow; a size of 2 makes createFromParcel
        // call the DeepLinkDestination creator twice.
        dest.writeInt(destinations.size)
        for (deeplink in destinations) {
            deeplink.writeToParcel(dest, flags)
        }
        if (dynamicModule == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dynamicModule!!.writeToParcel(dest, flags)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DeepLinkWrapper> = Creator()
    }

    class Creator : Parcelable.Creator<DeepLinkWrapper> {
        override fun createFromParcel(source: Parcel): DeepLinkWrapper {
            val destinationTabId: String? = source.readString()
            val hasDestinationTabType: Int = source.readInt()
            val destinationTabType: TabType? = if (hasDestinationTabType == 0) null else TabType.valueOf(source.readString()!!)
            val deeplinksSize: Int = source.readInt()
            val deeplinks = mutableListOf<DeepLinkDestination>()
            for (i in 0 until deeplinksSize) {
                deeplinks.add(DeepLinkDestination.CREATOR.createFromParcel(source))
            }
            val hasDynamicModule: Int = source.readInt()
            // A 0 flag yields null without reading any module data.
            val dynamicModule: DynamicModule? = if (hasDynamicModule == 0) null else DynamicModule.CREATOR.createFromParcel(source)
            return DeepLinkWrapper(destinationTabId, destinationTabType, deeplinks, dynamicModule)
        }

        override fun newArray(size: Int): Array<DeepLinkWrapper?> {
            return arrayOfNulls(size)
        }
    }
}
