/*
 * Holds a product tile's display flags, feature toggles, basket position and analytics contexts,
 * and converts them to a Parcel and to a Bundle. writeToParcel and
 * ProductTileCreator.createFromParcel must use exactly the same field order: the nullable screen
 * descriptor is preceded by a 0/1 presence flag, and each list by its element count. toBundle
 * extends TileState's bundle, which already holds the tile type and the optional view id.
 */
package app.productTile

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import androidx.core.os.bundleOf
import app.descriptor.ContextDescriptor
import app.descriptor.ScreenDescriptor
import app.descriptor.toBundle
import com.raltarel.android.model.FeatureToggle
import kotlinx.parcelize.parcelableCreator

/**
 * basketPosition is the only mutable field, and whatever value it holds when writeToParcel runs is
 * what gets parcelled.
 */
class ProductTile internal constructor(
        private val productData: String,
        private val showDetailsButton: Boolean,
        private val showAlternatives: Boolean,
        private val featureFlags: List<FeatureToggle>,
        var basketPosition: BasketPosition = BasketPosition(0, 0),
        private val analyticsContext: ScreenDescriptor?,
        private val extraContexts: List<ContextDescriptor>
) : TileState(TileType.PRODUCT_TILE) {
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(productData)
        // Booleans are written as 1 or 0 and read back as "!= 0", so any nonzero int counts as
        // true.
        out.writeInt(if (showDetailsButton) 1 else 0)
        out.writeInt(if (showAlternatives) 1 else 0)
        // The count comes first so the creator knows how many FeatureToggle entries follow; each
        // toggle writes its own fields.
        out.writeInt(featureFlags.size)
        for (featureFlag in featureFlags) {
            featureFlag.writeToParcel(out, flags)
        }
        basketPosition.writeToParcel(out, flags)
        // A presence flag of 0 means no descriptor follows; 1 means a ScreenDescriptor comes next.
        if (analyticsContext == null)
            out.writeInt(0)
        else {
            out.writeInt(1)
            analyticsContext.writeToParcel(out, flags)
        }
        out.writeInt(extraContexts.size)
        for (contextDescriptor in extraContexts) {
            contextDescriptor.writeToParcel(out, flags)
        }
    }

    override fun toBundle(): Bundle {
        val bundle = super.toBundle()
        bundle.putString("productData", productData)
        bundle.putBoolean("showDetailsButton", showDetailsButton)
        bundle.putBoolean("showAlternatives", showAlternatives)
        bundle.putBundle("basketPosition", bundleOf(
                "x" to basketPosition.x,
                "y" to basketPosition.y))
        // Only each toggle's name reaches the bundle, as an array of single-entry bundles.
        bundle.putParcelableArray("featureFlags", featureFlags.map {
            bundleOf("name" to it.name)
        }.toTypedArray())

        val contexts = ArrayList<Bundle>()
        extraContexts.forEach { contexts.add(it.toBundle()) }
        // The screen descriptor is inserted at index 0, ahead of the extras. For example, extras
        // [A, B] with descriptor S give [S, A, B], and with no descriptor they give just [A, B].
        analyticsContext?.let {
            contexts.add(0, it.toBundle())
        }
        bundle.putParcelableArray("analyticsContexts", contexts.toTypedArray())
        return bundle
    }

    companion object {

        @JvmField
        @Suppress("UNUSED")
        val CREATOR: Parcelable.Creator<ProductTile> = ProductTileCreator()
    }

    class ProductTileCreator : Parcelable.Creator<ProductTile> {
        override fun createFromParcel(parcel: Parcel): ProductTile {
            // productData is non-null on the write side, so the "!!" only fails on a parcel laid
            // out differently.
            val productData = parcel.readString()!!
            val showDetailsButton = parcel.readInt() != 0
            val showAlternatives = parcel.readInt() != 0
            val listSize = parcel.readInt()
            val feature = ArrayList<FeatureToggle>(listSize)
            for (i in 0 until listSize) {
                feature.add(FeatureToggle.CREATOR.createFromParcel(parcel))
            }
            val basketPosition = BasketPosition.CREATOR.createFromParcel(parcel)
            // Mirrors the presence flag: 0 yields null, and any other value reads a
            // ScreenDescriptor through its parcelize creator.
            val scr = if (parcel.readInt() == 0) {
                null
            } else {
                parcelableCreator<ScreenDescriptor>().createFromParcel(parcel)
            }
            // The count read here must match extraContexts.size as written, or later reads fall
            // out of step.
            val ctxListSize = parcel.readInt()
            val contexts = ArrayList<ContextDescriptor>(ctxListSize)
            for (i in 0 until ctxListSize) {
                contexts.add(parcelableCreator<ContextDescriptor>().createFromParcel(parcel))
            }
            return ProductTile(productData,
                    showDetailsButton, showAlternatives, feature, basketPosition, scr, contexts)
        }

        override fun newArray(size: Int): Array<ProductTile?> {
            return arrayOfNulls(size)
        }
    }
}
