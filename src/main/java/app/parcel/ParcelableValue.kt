/*
 * Lets Parcelable types skip describeContents and build a Parcelable.Creator from one reading
 * function.
 */
package app.parcel

import android.os.Parcel
import android.os.Parcelable

interface ParcelableValue : Parcelable {
    override fun describeContents(): Int = 0

    companion object {
        /**
         * A [Parcelable.Creator] whose createFromParcel is [create].
         */
        inline fun <reified T> newCreator(crossinline create: (Parcel) -> T): Parcelable.Creator<T> =
            object : Parcelable.Creator<T> {
                override fun createFromParcel(source: Parcel): T = create(source)

                // T is reified because arrayOfNulls needs the element type at runtime.
                override fun newArray(size: Int): Array<T?> = arrayOfNulls(size)
            }
    }
}
