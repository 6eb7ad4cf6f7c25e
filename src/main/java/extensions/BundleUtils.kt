/*
 * Compares two Bundles by content instead of by reference, and flattens a Bundle into string
 * values. Lists, object arrays and nested bundles are walked element by element, with nested
 * bundles recursing into contentEquals; other values go through Arrays.deepEquals so primitive
 * arrays compare by content.
 */
package extensions

import android.os.Bundle

infix fun Bundle.contentEquals(b: Bundle): Boolean {
    for (k in this.keySet()) {
        if (!b.containsKey(k)) return false
        // Two nulls match; exactly one null falls to the else branch and fails.
        val (first, second) = (this[k] to b[k])
        when {
            first == null && second == null -> continue
            first != null && second != null -> {
                // Compare collections, arrays and nested bundles by content
                when {
                    first is Collection<*> && second is Collection<*> -> {
                        if (first.size != second.size) return false

                        val iter1 = first.iterator()
                        val iter2 = second.iterator()

                        if (!iteratorsEqual(iter1, iter2)) return false
                    }
                    // Primitive arrays are not Array<*> and are compared by content in the final branch.
                    first is Array<*> && second is Array<*> -> {
                        if (first.size != second.size) return false

                        val iter1 = first.iterator()
                        val iter2 = second.iterator()

                        if (!iteratorsEqual(iter1, iter2)) return false
                    }
                    first is android.os.Bundle && second is android.os.Bundle -> {
                        if (!first.contentEquals(second)) return false
                    }
                    // Wrapping each value in a one-element array lets deepEquals compare primitive
                    // arrays by content, e.g. intArrayOf(1, 2) matches another intArrayOf(1, 2).
                    !java.util.Arrays.deepEquals(arrayOf(first), arrayOf(second)) -> return false
                }
            }
            else -> return false
        }
    }

    return true
}

/**
 * Callers check equal sizes first, so iter2 never runs out before iter1.
 */
private fun iteratorsEqual(iter1: Iterator<*>, iter2: Iterator<*>): Boolean {
    while (iter1.hasNext()) {
        val item1 = iter1.next()
        val item2 = iter2.next()

        when {
            item1 == null && item2 == null -> continue
            item1 != null && item2 != null -> {
                when {
                    item1 is android.os.Bundle && item2 is android.os.Bundle -> {
                        if (!item1.contentEquals(item2)) return false
                    }
                    item1 != item2 -> return false
                }
            }
            else -> return false
        }
    }

    return true
}

fun Bundle.toStringMap(): Map<String, String> {
    // Each value is turned into text with toString, so a null value becomes "null".
    return this.keySet().associate { it to get(it).toString() }
}
