/*
 * Pairs an optional link type with an optional href and parcels both. writeToParcel writes type
 * then href, and CREATOR reads them back in that order with nullable casts, so a null in either
 * field comes back as null.
 */
package com.raltarel.android.model.link

import android.os.Parcel
import android.os.Parcelable
import app.parcel.ParcelUtils
import app.parcel.ParcelableValue

data class Link(val type: Type? = null, val href: String? = null) : ParcelableValue {

	override fun writeToParcel(dest: Parcel, flags: Int) {
		ParcelUtils.writeValues(
			dest,
			type,
			href
		)
	}

	enum class Type {
		LIST, SELF, SEARCH, MORE
	}

	companion object{
		@JvmField val CREATOR = object: Parcelable.Creator<Link>{
			override fun createFromParcel(source: Parcel) = Link(
				source.readValue((Type::class as Any).javaClass.classLoader) as Type?,
				source.readValue((String::class as Any).javaClass.classLoader) as String?
			)

			override fun newArray(size: Int) = arrayOfNulls<Link>(size)
		}
	}
}
