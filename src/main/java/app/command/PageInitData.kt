/*
 * Describes a page to open and flattens it in two ways: toBundle adds its fields on top of the
 * TileState bundle, and writeToParcel with PageInitDataCreator round-trips it through a Parcel.
 * The parcel form works only if fields are written and read in exactly the same order. Nullable
 * values get a 1 or 0 marker and lists get their size first.
 */
package app.command

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import androidx.core.os.bundleOf
import app.descriptor.ContextDescriptor
import app.descriptor.ScreenDescriptor
import app.descriptor.toBundle
import app.productTile.BasketPosition
import app.productTile.TileState
import app.productTile.TileType
import com.raltarel.android.model.FeatureToggle
import navigation.PresentationStyle

data class PageInitData(
        var pageId: String,
        val basketPosition: BasketPosition = BasketPosition(0, 0),
        val requestParams: Command? = null,
        var errorStyle: app.command.PlaceholderKind? = null,
        val screenDescriptor: ScreenDescriptor?,
        val fromScreen: String? = null,
        val presentationMode: PresentationStyle,
        val featureFlags: List<FeatureToggle>,
        val analyticsContexts: List<ContextDescriptor>
) : TileState(TileType.PICNIC_PAGE) {

    override fun toBundle(): Bundle = super.toBundle().apply {
        // Only each flag's name goes into the bundle, one Bundle per flag.
        val flagBundleList = featureFlags.map {
            bundleOf("name" to it.name)
        }.toTypedArray()

        putString("pageId", pageId)
        putBundle("basketPosition", bundleOf(
                "x" to basketPosition.x,
                "y" to basketPosition.y))
        putString("presentationMode", presentationMode.toString())

        // Both command kinds share the "requestParams" key, as a Bundle or a String; any other
        // value, null included, writes nothing.
        when (requestParams) {
            is Command.BundleCommand -> putBundle("requestParams", requestParams.bundle)
            is Command.RequestCommand -> putString("requestParams", requestParams.requestParams)
            else -> Unit
        }

        putParcelableArray("featureFlags", flagBundleList)

        // The key is absent when errorStyle is null.
        errorStyle?.let {
            putString("errorStyle", it.toString())
        }

        // The screen descriptor's bundle, if there is one, comes first, followed by one bundle per
        // analytics context, all under "analyticsContexts".
        val bundlesToProcess = arrayListOf<Bundle>().apply {
            screenDescriptor?.let { screenDescriptor ->
                screenDescriptor.toBundle().let { removeScreenDescriptor ->
                    add(removeScreenDescriptor)
                }
            }
            analyticsContexts.forEach { add(it.toBundle()) }
        }

        putParcelableArray("analyticsContexts", bundlesToProcess.toTypedArray())
        putString("fromScreen", fromScreen)
    }

    override fun describeContents(): Int = 0

    /**
     * The block ends in Unit so the expression body returns Unit and not the result of the last
     * write.
     */
    override fun writeToParcel(out: Parcel, flags: Int) = out.run {
        writeString(pageId)
        basketPosition.writeToParcel(out, flags)
        writeParcelable(requestParams, flags)

        // The marker tells the reader whether a value follows.
        errorStyle?.let { errorStyle ->
            writeInt(1)
            writeString(errorStyle.name)
        } ?: writeInt(0)

        screenDescriptor?.let {
            writeInt(1)
            writeParcelable(it, flags)
        } ?: writeInt(0)

        writeString(fromScreen)
        writeString(presentationMode.name)
        // Each list is written as its size followed by that many entries.
        writeInt(featureFlags.size)
        featureFlags.forEach { it.writeToParcel(out, flags) }
        writeInt(analyticsContexts.size)
        analyticsContexts.forEach { writeParcelable(it, flags) }
        Unit
    }

    class PageInitDataCreator : Parcelable.Creator<PageInitData> {
        /**
         * Reads in the order writeToParcel writes. A null pageId or presentationMode fails on !!,
         * and valueOf throws on an unknown name.
         */
        override fun createFromParcel(parcel: Parcel) = PageInitData(
                parcel.readString()!!,
                BasketPosition.CREATOR.createFromParcel(parcel),
                parcel.readParcelable(PageInitData::class.java.classLoader),
                if (parcel.readInt() != 0) PlaceholderKind.valueOf(parcel.readString()!!) else null,
                if (parcel.readInt() != 0) parcel.readParcelable(ScreenDescriptor::class.java.classLoader) else null,
                parcel.readString(),
                PresentationStyle.valueOf(parcel.readString()!!),
                List(parcel.readInt()) { FeatureToggle.CREATOR.createFromParcel(parcel) },
                List(parcel.readInt()) { parcel.readParcelable<ContextDescriptor>(ContextDescriptor::class.java.classLoader)!! }
        )

        override fun newArray(size: Int): Array<PageInitData?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PageInitData> = PageInitDataCreator()
    }
}
