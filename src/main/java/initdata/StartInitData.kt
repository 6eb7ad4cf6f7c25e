/*
 * Carries an optional deeplink and PresentationStyle as the START variant of InitData. toBundle
 * leaves out null values instead of storing nulls, so the nested "initData" bundle can be empty.
 * The Parcel form writes the deeplink as a nullable string, then a presence flag of 0 or 1, then
 * the style's name.
 */
package initdata

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import navigation.PresentationStyle

class StartInitData(
    private val deeplink: String? = null,
    private val presentationMode: PresentationStyle? = null
) : InitData(InitDataType.START) {

    override fun toBundle(): Bundle {
        val bundle = super.toBundle()
        val initBundle = Bundle()
        // Absent values become missing keys; for example, a deeplink with no style gives initData
        // {deeplink: ...} only.
        deeplink?.let { initBundle.putString("deeplink", it) }
        presentationMode?.let { initBundle.putString("presentationMode", it.name) }
        bundle.putBundle("initData", initBundle)
        return bundle
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(deeplink)
        // The flag must come before the name, because createFromParcel reads the int first and
        // reads a string only when that int is non-zero.
        if (presentationMode == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeString(presentationMode.name)
        }
    }

    class Creator : Parcelable.Creator<StartInitData> {
        override fun createFromParcel(parcel: Parcel): StartInitData {
            return StartInitData(
                parcel.readString(),
                if (parcel.readInt() == 0) null else PresentationStyle.valueOf(
                    parcel.readString()!!
                )
            )
        }

        override fun newArray(size: Int): Array<StartInitData?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<StartInitData> = Creator()
    }
}
