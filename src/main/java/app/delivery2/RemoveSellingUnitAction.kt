/*
 * Carries the arguments of the remove-selling-unit dialog state. toBundle writes them as entries
 * on top of the base bundle, and writeToParcel with the nested creator round-trips them through a
 * Parcel. The parcel holds the id, a toggle count, each toggle and then the style name, and the
 * creator must read them in that same order.
 */
package app.delivery2

import android.os.Parcel
import android.os.Parcelable
import androidx.core.os.bundleOf
import com.raltarel.android.model.FeatureToggle
import navigation.PresentationStyle

internal class RemoveSellingUnitAction(
	private val deliveryId: String,
	private val featureFlags: List<FeatureToggle>,
	private val presentationMode: PresentationStyle
) : ParcelableViewState(type = DeliveryDialogType.REMOVE_SELLING_UNIT_FROM_DELIVERY) {

	override fun toBundle() = super.toBundle().apply {
		putString("deliveryId", deliveryId)
		putParcelableArray(
			"featureFlags",
			featureFlags.map { toggle -> bundleOf("name" to toggle.name) }.toTypedArray()
		)
		putString("presentationMode", presentationMode.toString())
	}

	override fun describeContents(): Int = 0

	override fun writeToParcel(out: Parcel, flags: Int) {
		out.writeString(deliveryId)
		out.writeInt(featureFlags.size)
		featureFlags.forEach { toggle -> toggle.writeToParcel(out, flags) }
		out.writeString(presentationMode.name)
	}

	class RemoveSellingUnitActionCreator : Parcelable.Creator<RemoveSellingUnitAction> {
		/**
		 * take(parcel.readInt()) reads the count before the lazy sequence reads any toggle, which
		 * keeps the write order; a count of 0 reads no toggles.
		 */
		override fun createFromParcel(parcel: Parcel) = RemoveSellingUnitAction(
			parcel.readString(),
			generateSequence { FeatureToggle.CREATOR.createFromParcel(parcel) }
				.take(parcel.readInt())
				.toList(),
			PresentationStyle.valueOf(parcel.readString())
		)

		override fun newArray(size: Int): Array<RemoveSellingUnitAction?> = arrayOfNulls(size)
	}

	companion object {
		@JvmField
		val CREATOR: Parcelable.Creator<RemoveSellingUnitAction> =
			RemoveSellingUnitActionCreator()
	}
}
