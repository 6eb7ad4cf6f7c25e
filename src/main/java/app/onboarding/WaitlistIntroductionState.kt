/*
 * Waitlist state for the introduction step, with no data of its own. Its parcel holds one int,
 * which createFromParcel reads and discards so that writing and reading stay in step.
 */
package app.onboarding

import android.os.Parcel
import android.os.Parcelable

class WaitlistIntroductionState() : WaitlistState(WaitlistStep.WAITLIST_INTRODUCTION) {
    companion object CREATOR : Parcelable.Creator<WaitlistIntroductionState> {
        override fun createFromParcel(source: Parcel): WaitlistIntroductionState {
            source.readInt()
            return WaitlistIntroductionState()
        }

        override fun newArray(size: Int) = arrayOfNulls<WaitlistIntroductionState>(size)
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(1)
    }
}
