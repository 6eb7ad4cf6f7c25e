/*
 * Writes values to a Parcel with writeValue in argument order, so readers must call readValue in
 * that same order.
 */
package app.parcel

import android.os.Parcel

object ParcelUtils {
    @JvmStatic
    fun writeValues(dest: Parcel, vararg values: Any?) =
            values.forEach {
                dest.writeValue(it)
    }

    /** The older models' name for [writeValues]. */
    @JvmStatic
    fun write(dest: Parcel, vararg values: Any?) = writeValues(dest, *values)
}
