/*
 * Describes a banner by its ids, an optional display time, description and reference, and a
 * top-or-bottom position, and parcels them field by field. writeToParcel stores six values with
 * writeValue, and CREATOR reads them back with casts in that same order, so reordering either side
 * breaks restoration.
 */
package com.raltarel.android.model.decorators

import android.os.Parcel
import android.os.Parcelable

import app.parcel.ParcelableValue

data class Banner(
	val bannerId: String,
	val imageId: String,
	val displayTime: String? = null,
	val description: String? = null,
	val reference: Reference? = null,
	val position: Position = Position.TOP
) : ParcelableValue {

	// Every value is written with writeValue, in the order in which CREATOR reads them back.
	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeValue(bannerId)
		parcel.writeValue(imageId)
		parcel.writeValue(displayTime)
		parcel.writeValue(description)
		parcel.writeValue(reference)
		// Position is an enum, so writeValue stores it as a Serializable value.
		parcel.writeValue(position)
	}

	/**
	 * Indicates whether to position the banner at the top or bottom.
	 */
	enum class Position {
		/**
		 * TOP is the constructor default when no position is given.
		 */
		TOP,
		BOTTOM
	}

	companion object {
		@JvmField
		val CREATOR: Parcelable.Creator<Banner> = object : Parcelable.Creator<Banner> {
			override fun createFromParcel(source: Parcel): Banner {
				// The casts to non-null String and Position fail on a null slot; only the middle
				// three values may be null.
				return Banner(
					source.readValue((String::class as Any).javaClass.classLoader) as String,
					source.readValue((String::class as Any).javaClass.classLoader) as String,
					source.readValue((String::class as Any).javaClass.classLoader) as String?,
					source.readValue((String::class as Any).javaClass.classLoader) as String?,
					source.readValue((Reference::class as Any).javaClass.classLoader) as Reference?,
					source.readValue((Position::class as Any).javaClass.classLoader) as Position
				)
			}

			override fun newArray(size: Int): Array<Banner?> {
				return arrayOfNulls(size)
			}
		}
	}
}
