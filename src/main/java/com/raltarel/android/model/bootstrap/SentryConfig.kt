/*
 * Holds one trace sample rate and round-trips it through a Parcel as a single double.
 * writeToParcel and CREATOR must stay in step if fields are ever added.
 */
package com.raltarel.android.model.bootstrap

import android.os.Parcel
import android.os.Parcelable

data class SentryConfig(val traceSampleRate: Double) : Parcelable {

	override fun describeContents(): Int {
		return 0
	}

	override fun writeToParcel(out: Parcel, flags: Int) {
		out.run {
			writeDouble(traceSampleRate)
		}
	}

	companion object CREATOR : Parcelable.Creator<SentryConfig> {
		override fun createFromParcel(parcel: Parcel): SentryConfig {
			// Reads the only value written, so the read order is trivially matched.
			val traceSampleRate = parcel.readDouble()

			return SentryConfig(traceSampleRate)
		}

		override fun newArray(size: Int): Array<SentryConfig?> {
			return arrayOfNulls(size)
		}
	}
}
