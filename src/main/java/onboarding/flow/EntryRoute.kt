/*
 * Wraps a ScreenInitData as the LOGIN entry state. toBundle nests the inner screen's Bundle under
 * initData, and the Parcel form writes the inner object as a nested parcelable.
 */
package onboarding.flow

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

class EntryRoute(
    private val initData: ScreenInitData
) : EntryInitData(EntryState.LOGIN) {

    class LoginCreator : Parcelable.Creator<EntryRoute> {
        /**
         * Uses this class's loader so readParcelable can find the concrete ScreenInitData creator;
         * a null result fails the cast.
         */
        override fun createFromParcel(parcel: Parcel): EntryRoute {
            return EntryRoute(
                parcel.readParcelable<ScreenInitData>(EntryRoute::class.java.classLoader) as ScreenInitData
            )
        }

        override fun newArray(size: Int): Array<EntryRoute?> {
            return arrayOfNulls(size)
        }
    }

    override fun toBundle(): Bundle = super.toBundle().apply {
        putBundle("initData", initData.toBundle())
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeParcelable(initData, flags)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<EntryRoute> = LoginCreator()
    }
}
