/*
 * Holds an integer x and y pair that can be written to a Parcel and read back through CREATOR.
 */
package app.productTile

import android.os.Parcel
import android.os.Parcelable

data class BasketPosition(val x: Int, val y: Int) : Parcelable {
    override fun describeContents(): Int = 0

    /**
     * Writes x and then y. ProductTile embeds these two ints at this position inside its own
     * parcel.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(x)
        out.writeInt(y)
    }

    companion object {

        @JvmField
        @Suppress("UNUSED")
        val CREATOR: Parcelable.Creator<BasketPosition> = BasketPositionCreator()
    }

    class BasketPositionCreator : Parcelable.Creator<BasketPosition> {
        override fun createFromParcel(parcel: Parcel): BasketPosition {
            // Kotlin evaluates arguments from left to right, so the first readInt becomes x.
            return BasketPosition(parcel.readInt(), parcel.readInt())
        }

        override fun newArray(size: Int): Array<BasketPosition?> {
            return arrayOfNulls(size)
        }
    }
}
