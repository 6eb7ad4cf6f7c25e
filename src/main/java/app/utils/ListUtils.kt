/*
 * Index-based list merging that works together with the map deepMerge in MapUtils. Maps found at
 * the same index are merged recursively, and out-of-range writes fall back to appending.
 */
package app.utils

// Holds size + 1 null entries.
internal fun <T> createNullList(size:Int) : ArrayList<T?> = ArrayList<T?>(size).apply {
    for (index in 0..size) add(null)
}

internal fun ArrayList<Any?>.deepMerge(source: ArrayList<Any?>,policy: MergePolicy):ArrayList<Any?> = when (policy) {
    // OVERWRITE replaces the list with source as it stands.
    MergePolicy.OVERWRITE -> source
    MergePolicy.MERGE -> {
        for (sourceIndexed in source.withIndex()) {
            when{
                // Example: this=[{a:1}] and source=[{b:2},5] gives [{a:1,b:2},5].
                sourceIndexed.value is Map<*,*> && this.elementAtOrNull(sourceIndexed.index) is Map<*,*> -> {
                    this[sourceIndexed.index] = (this[sourceIndexed.index]as Map<String,Any?>)
                        .toMutableMap().deepMerge((sourceIndexed.value as Map<String,Any?>),policy)
                }
                sourceIndexed.value is Map<*,*> -> this.setOrAdd(sourceIndexed.value,sourceIndexed.index)
                // Any other non-null value, or a null past the end, is appended rather than
                // written at its index. A null within range leaves the existing element alone.
                sourceIndexed.value!= null || sourceIndexed.index > this.lastIndex -> this += sourceIndexed.value
            }
        }
        this
    }
}

// Replaces the element at index, or appends when the index is out of range.
internal fun <T> ArrayList<T>.setOrAdd(obj:T,index:Int) {
    return try { this[index] = obj } catch (ex:Exception){ this += obj }
}
