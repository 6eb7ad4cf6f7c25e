/*
 * Map helpers: recursive merging, a null-aware put, and conversion to FlatMapBuilder or
 * JSONObject. deepMerge and the list deepMerge call each other for nested maps and lists.
 */
package app.utils

import org.json.JSONObject
import tt.FlatMapBuilder

internal fun MutableMap<String,Any?>.deepMerge(source: Map<String,Any?>,policy: MergePolicy): MutableMap<String, Any?> {
    for (keyValue in source){
        when {
            keyValue.value is Map<*,*> && this[keyValue.key] is Map<*, *> -> {
                // The nested target map is copied with toMutableMap before merging, so the map
                // that was stored before is not modified.
                this[keyValue.key] = (this[keyValue.key] as Map<String, Any?>).toMutableMap().deepMerge(keyValue.value as Map<String, Any?>,policy)
            }
            // Lists are merged only when both sides are ArrayList. Otherwise, including when the
            // source value is null, the source value replaces the target.
            keyValue.value is ArrayList<*> && this[keyValue.key] is ArrayList<*> -> {
                this[keyValue.key] = (this[keyValue.key] as ArrayList<Any?>).deepMerge((keyValue.value as ArrayList<Any?>),policy)
            }
            else -> this[keyValue.key] = keyValue.value
        }
    }
    return this
}

/**
 * A null key returns null and changes nothing.
 */
internal fun <K, V> MutableMap<K, V?>.putIfAbsentCompat(key: K?, value: V?): V? {
    return if (key == null){
        null
    } else {
        // A key whose value is null counts as absent. For example, {k:null} with put("k",1) stores
        // 1 and returns 1, while a second put returns null.
        if (this[key] == null){
            this[key] = value
            value
        } else {
            null
        }
    }
}

internal fun Map<String,Any?>.toFlatMap(plural:Boolean) : FlatMapBuilder = FlatMapBuilder(plural).apply {
    this@toFlatMap.forEach { property -> add(property.key,property.value) }
}

internal fun <K, V> Map<K, V>.toJSON():JSONObject{
    // If JSONObject cannot be built from the map, an empty one is returned instead.
    return try { JSONObject(this) } catch (ex:Exception) { JSONObject() }
}
