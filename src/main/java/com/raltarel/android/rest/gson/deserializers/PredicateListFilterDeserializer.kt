/*
 * Gson deserializer that turns a JSON array into a list of elements of one class, keeping only the
 * elements that the predicate accepts. deserialize passes straight through to deserializeList,
 * which converts each entry through the Gson context and tests it, keeping the array order.
 */
package com.raltarel.android.rest.gson.deserializers

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import java.lang.reflect.Type
import java.util.ArrayList

class PredicateListFilterDeserializer<T>(
    private val clz: Class<T>,
    private val predicate: (T) -> Boolean
) : JsonDeserializer<List<T>?> {

    @Throws(JsonParseException::class)
    override fun deserialize(element: JsonElement?, typeOfT: Type, context: JsonDeserializationContext): List<T>? {
        return deserializeList(element, typeOfT, context)
    }

    @Throws(JsonParseException::class)
    fun deserializeList(element: JsonElement?, typeOfT: Type, context: JsonDeserializationContext): List<T>? {

        // A null element gives a null list, not an empty one, and a non-array element makes
        // asJsonArray throw.
        if (element == null)
            return null

        val array = element.asJsonArray

        // The capacity is the most the list can hold; fewer slots are used when the predicate
        // rejects entries.
        val result = ArrayList<T>(array.size())

        for (i in 0 until array.size()) {
            // Each entry is converted with the stored class rather than typeOfT, because typeOfT
            // describes the whole list.
            val asset = context.deserialize<T>(array.get(i), clz)
            if (predicate.invoke(asset))
                result.add(asset)
        }

        return result
    }
}
