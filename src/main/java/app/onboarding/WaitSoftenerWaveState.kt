/*
 * Waitlist state for the wave step, carrying a wave id. The parcel holds only waveId because the
 * class fixes the step, and toBundle adds the id under "waveId" next to the base "state" entry.
 */
package app.onboarding

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

class WaitSoftenerWaveState(private val waveId: String) : WaitlistState(WaitlistStep.WAITSOFTENER_WAVE) {

    companion object CREATOR : Parcelable.Creator<WaitSoftenerWaveState> {
        override fun createFromParcel(source: Parcel) = WaitSoftenerWaveState(source.readString()!!)

        override fun newArray(size: Int) = arrayOfNulls<WaitSoftenerWaveState>(size)
    }

    override fun toBundle(): Bundle {
        val bundle = super.toBundle()
        bundle.putString("waveId", waveId)
        return bundle
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(waveId)
    }

}
