/*
 * Holds a runner's first name and image URL and makes them Parcelable, writing and reading the two
 * strings in the same order.
 */
package app.delivery2

import android.os.Parcel
import android.os.Parcelable

data class RunnerInfo(
	val runnerFirstName: String,
	val runnerImageUrl: String
) : Parcelable {
	override fun describeContents(): Int = 0

	override fun writeToParcel(out: Parcel, flags: Int) {
		out.writeString(runnerFirstName)
		out.writeString(runnerImageUrl)
	}

	class RunnerCreator : Parcelable.Creator<RunnerInfo> {
		/**
		 * The reads must match writeToParcel's order: first name, then image URL.
		 */
		override fun createFromParcel(parcel: Parcel) = RunnerInfo(
			parcel.readString(),
			parcel.readString()
		)

		override fun newArray(size: Int): Array<RunnerInfo?> = arrayOfNulls(size)
	}

	companion object {
		@JvmField
		val CREATOR: Parcelable.Creator<RunnerInfo> = RunnerCreator()
	}
}
