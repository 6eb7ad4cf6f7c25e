/*
 * Defines two command variants that can travel through an Android Parcel: one carries a Bundle,
 * the other a request-parameter string. Each variant writes exactly one value, and its creator
 * reads that same value back in the same order.
 */
package app.command

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

sealed class Command : Parcelable {

    class BundleCommand(val bundle: Bundle) : Command() {

        override fun describeContents() = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeBundle(bundle)
        }

        class BundleCreator : Parcelable.Creator<BundleCommand> {

            /**
             * If the parcel holds a null bundle, the non-null assertion throws instead of building
             * a command.
             */
            override fun createFromParcel(parcel: Parcel) = BundleCommand(parcel.readBundle()!!)

            override fun newArray(size: Int): Array<BundleCommand?> = arrayOfNulls(size)
        }

        companion object {

            @JvmField
            val CREATOR: Parcelable.Creator<BundleCommand> = BundleCreator()
        }
    }

    class RequestCommand(val requestParams: String) : Command() {

        override fun describeContents() = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(requestParams)
        }

        class RequestCreator : Parcelable.Creator<RequestCommand> {

            /**
             * If the parcel holds a null string, the non-null assertion throws.
             */
            override fun createFromParcel(parcel: Parcel) = RequestCommand(parcel.readString()!!)

            override fun newArray(size: Int): Array<RequestCommand?> = arrayOfNulls(size)
        }

        companion object {

            @JvmField
            val CREATOR: Parcelable.Creator<RequestCommand> = RequestCreator()
        }
    }
}
