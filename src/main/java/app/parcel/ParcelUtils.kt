package app.parcel

import android.os.Parcel

/**
 * Writes each value in argument order, so readers must read them back in the same order.
 */
fun Parcel.writeValues(vararg values: Any?) =
        values.forEach {
            writeValue(it)
}
