/*
 * Helpers for turning Bundles into maps and for handling null or short lists.
 */
package app.ui

import android.os.Bundle

object BundleUtils {

    /**
     * Copies recursively: nested Bundles become maps, arrays become lists of maps, and null values
     * are dropped; an array element that is not a Bundle throws ClassCastException.
     */
    fun toMap(details: Bundle): Map<String, Any> =
        HashMap<String, Any>().apply {
            for (key in details.keySet()) {
                details[key]?.let { value ->
                    when (value) {
                        is Array<*> ->
                            this[key] = value.map { toMap(it as Bundle) }

                        is Bundle ->
                            this[key] = toMap(value)

                        else ->
                            this[key] = value
                    }
                }
            }

        }

    /**
     * Returns null for a null list or an index outside it, negative indexes included.
     */
    fun <T> safeGet(list: List<T>?, index: Int): T? =
        list?.getOrNull(index)

    fun isNullOrEmpty(collection: Collection<Any>?): Boolean =
        collection == null || collection.isEmpty()

    fun <T> orEmpty(list: List<T>?): List<T> =
        list ?: emptyList()

}
