/*
 * Holds a versioned component tree, an image map and optional tracking data, and copies them
 * through a Parcel by hand. writeToParcel writes the fields in a fixed order, and createFromParcel
 * reads them back in that same order, so a change to one must be made in the other too. Each
 * nullable map or object is preceded by an int flag: 0 for null and 1 for present.
 */
package com.raltarel.android.model

import android.os.Parcel
import android.os.Parcelable

data class PMLRoot(
    private val pmlVersion: String? = null,
    private val component: Map<String, Any?>? = null,
    private val images: Map<String, String>? = null,
    private val trackingAttributes: PMLTrackingData? = null
) : Parcelable {
    /**
     * Null when no tracking data is attached; otherwise taken from it, as templateVariantId below
     * is.
     */
    val entityIds: List<String>?
        get() = trackingAttributes?.entityIds

    val templateVariantId: String?
        get() = trackingAttributes?.templateVariantId

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(pmlVersion)
        // For component {"a": 1}, the layout is flag 1, size 1, key "a", then the value written by
        // writeValue.
        if (component == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(component.size)
            for ((key, value) in component) {
                out.writeString(key)
                out.writeValue(value)
            }
        }

        if (images == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(images.size)
            for ((key, value) in images) {
                out.writeString(key)
                out.writeString(value)
            }
        }

        if (trackingAttributes == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            trackingAttributes.writeToParcel(out, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<PMLRoot> {
        override fun createFromParcel(parcel: Parcel): PMLRoot {
            val pmlVersion = parcel.readString()
            val component = if (parcel.readInt() == 0) null else {
                val count = parcel.readInt()
                // LinkedHashMap keeps the entries in the order they were written; count only sets
                // the starting capacity.
                val componentMap = LinkedHashMap<String, Any?>(count)
                for (index in 0 until count) {
                    val key = parcel.readString()!!
                    componentMap[key] = parcel.readValue(PMLRoot::class.java.classLoader)
                }
                componentMap
            }

            val images = if (parcel.readInt() == 0) null else {
                val count = parcel.readInt()
                val imagesMap = LinkedHashMap<String, String>(count)
                for (index in 0 until count) {
                    imagesMap[parcel.readString()!!] = parcel.readString()!!
                }
                imagesMap
            }

            // The tracking data is read by its own CREATOR straight from the current parcel
            // position, right after the images section.
            val trackingAttributes = if (parcel.readInt() != 0) PMLTrackingData.CREATOR.createFromParcel(parcel) else null

            return PMLRoot(pmlVersion, component, images, trackingAttributes)
        }

        override fun newArray(size: Int): Array<PMLRoot?> = arrayOfNulls(size)
    }
}
