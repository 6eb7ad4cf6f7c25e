/*
 * Holds a ProfileMode under the START screen of StartScreenData. The Bundle form lowercases the
 * mode name. The Parcel form keeps the exact enum name so that Creator can rebuild the mode with
 * valueOf.
 */
package initdata

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import androidx.core.os.bundleOf
import java.util.Locale

class ProfileStartScreenData(private val profileMode: ProfileMode) :
    StartScreenData(StartScreen.START) {

    override fun toBundle(): Bundle {
        val bundle = super.toBundle()
        // Lowercasing uses the default locale, so WAITLIST is stored as "waitlist"; this class
        // never parses the Bundle value back into the enum.
        bundle.putBundle(
            "initData",
            bundleOf(
                "profileMode" to profileMode.toString().lowercase(Locale.getDefault())
            )
        )
        return bundle
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(profileMode.name)
    }

    class Creator : Parcelable.Creator<ProfileStartScreenData> {

        override fun createFromParcel(parcel: Parcel): ProfileStartScreenData {
            // valueOf throws IllegalArgumentException for a name that is not a ProfileMode
            // constant, and !! throws on a null string.
            return ProfileStartScreenData(ProfileMode.valueOf(parcel.readString()!!))
        }

        override fun newArray(size: Int): Array<ProfileStartScreenData?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ProfileStartScreenData> = Creator()
    }
}
