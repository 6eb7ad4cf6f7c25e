/*
 * Waitlist state for the overview step, with no data of its own; writeToParcel writes one int and
 * createFromParcel consumes it before returning a fresh instance.
 */
package app.onboarding

import android.os.Parcel
import android.os.Parcelable

class WaitlistOverviewState() : WaitlistState(WaitlistStep.WAITLIST_OVERVIEW) {
    companion object CREATOR : Parcelable.Creator<WaitlistOverviewState> {
        override fun createFromParcel(source: Parcel): WaitlistOverviewState {
            source.readInt()
            return WaitlistOverviewState()
        }

        override fun newArray(size: Int) = arrayOfNulls<WaitlistOverviewState>(size)
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(1)
    }
}
