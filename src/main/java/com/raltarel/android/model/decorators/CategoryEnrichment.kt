/*
 * Models category enrichments as a sealed family that shares an id, a type tag and a position.
 * Each subclass fixes its own type tag and parcels only its own fields: Springboard adds a header
 * and item list, RichText a message. Every subclass writes with writeValue and its CREATOR reads
 * back in the same order. The type tag is never written, because each subclass constructor
 * supplies it again on restore.
 */
package com.raltarel.android.model.decorators

import android.os.Parcel
import android.os.Parcelable

import app.parcel.ParcelableValue

/**
 * Only the nested subclasses can call this private constructor, so a type tag always matches its
 * subclass.
 */
sealed class CategoryEnrichment private constructor(
	val id: String,
	val type: CategoryEnrichmentType,
	val position: Int
) : ParcelableValue {
	class Springboard(
		id: String,
		position: Int,
		val header: String,
		val items: List<SpringboardItem>
	) : CategoryEnrichment(id, CategoryEnrichmentType.SPRINGBOARD, position) {

		// Every value is written with writeValue, in the order in which CREATOR reads them back.
		override fun writeToParcel(parcel: Parcel, flags: Int) {
			parcel.writeValue(id)
			parcel.writeValue(position)
			parcel.writeValue(header)
			// The list goes through writeValue, so each SpringboardItem must be a value writeValue
			// can store.
			parcel.writeValue(items)
		}

		companion object {
			@JvmField
			val CREATOR: Parcelable.Creator<Springboard> = object : Parcelable.Creator<Springboard> {
				// The list read back is cast unchecked; its element type rests on what was
				// written.
				@Suppress("UNCHECKED_CAST")
				override fun createFromParcel(source: Parcel): Springboard {
					return Springboard(
						source.readValue((String::class as Any).javaClass.classLoader) as String,
						source.readValue((Int::class as Any).javaClass.classLoader) as Int,
						source.readValue((String::class as Any).javaClass.classLoader) as String,
						source.readValue((List::class as Any).javaClass.classLoader) as List<SpringboardItem>
					)
				}

				override fun newArray(size: Int): Array<Springboard?> {
					return arrayOfNulls(size)
				}
			}
		}
	}

	class RichText(
		id: String,
		position: Int,
		val message: String
	) : CategoryEnrichment(id, CategoryEnrichmentType.RICH_TEXT, position) {

		// Every value is written with writeValue, in the order in which CREATOR reads them back.
		override fun writeToParcel(parcel: Parcel, flags: Int) {
			parcel.writeValue(id)
			parcel.writeValue(position)
			parcel.writeValue(message)
		}

		companion object {
			@JvmField
			val CREATOR: Parcelable.Creator<RichText> = object : Parcelable.Creator<RichText> {
				override fun createFromParcel(source: Parcel): RichText {
					return RichText(
						source.readValue((String::class as Any).javaClass.classLoader) as String,
						source.readValue((Int::class as Any).javaClass.classLoader) as Int,
						source.readValue((String::class as Any).javaClass.classLoader) as String
					)
				}

				override fun newArray(size: Int): Array<RichText?> {
					return arrayOfNulls(size)
				}
			}
		}
	}
}
