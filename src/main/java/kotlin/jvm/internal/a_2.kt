/*
 * Iterates an array by index, with b holding the next position to read.
 */
package kotlin.jvm.internal

import java.util.NoSuchElementException

/** Read-only iterator over the elements of an array. */
internal class a_2<T>(private val array: Array<T>) : Iterator<T> {
    private var b = 0

    override fun hasNext() = b < array.size

    override fun next(): T {
        try {
            return array[b++]
        }
        catch (e: ArrayIndexOutOfBoundsException) {
            // Undoes the increment so a failed next leaves the position unchanged.
            b--
            throw NoSuchElementException(e.message)
        }
    }
}
