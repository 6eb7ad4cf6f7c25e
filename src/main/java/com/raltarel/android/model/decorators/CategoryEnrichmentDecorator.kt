/*
 * Wraps a list of category enrichments and parcels it as a count followed by each enrichment
 * through writeParcelable. CREATOR reads the count first, then that many enrichments, in the same
 * order.
 */
package com.raltarel.android.model.decorators

import android.os.Parcel
import android.os.Parcelable

data class CategoryEnrichmentDecorator(
	val categoryEnrichments: List<CategoryEnrichment>
) : Decorator(Decorator.Type.CATEGORY_ENRICHMENTS) {
	companion object CREATOR : Parcelable.Creator<CategoryEnrichmentDecorator> {
		override fun createFromParcel(parcel: Parcel): CategoryEnrichmentDecorator {
			val size = parcel.readInt()
			val enrichments: MutableList<CategoryEnrichment> = mutableListOf()

			repeat(size) {
				// The class loader lets readParcelable resolve each concrete subclass; a null
				// entry fails on the assertion.
				enrichments += parcel.readParcelable<CategoryEnrichment>(CategoryEnrichmentDecorator::class.java.classLoader)!!
			}

			return CategoryEnrichmentDecorator(enrichments)
		}

		override fun newArray(size: Int): Array<CategoryEnrichmentDecorator?> {
			return arrayOfNulls(size)
		}
	}

	override fun describeContents(): Int {
		return 0
	}

	override fun writeToParcel(out: Parcel, flags: Int) {
		out.run {
			val size = categoryEnrichments.size

			writeInt(size)

			categoryEnrichments.forEach {
				writeParcelable(it, flags)
			}
		}
	}
}
