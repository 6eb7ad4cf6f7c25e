/*
 * Gson deserializer that reads a JSON array element by element as clazz and keeps only the
 * elements that pass predicate, so for [a, b, c] with b rejected it yields [a, c].
 */
package app.serialization2

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import java.lang.reflect.Type

internal class ListFilterDeserializer<T>(
    private val clazz: Class<T>,
    private val predicate: (T) -> Boolean
) : JsonDeserializer<List<T>> {
    @Throws(JsonParseException::class)
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): List<T>? {
        // A null element gives a null list, not an empty one.
        if (json == null) return null
        val array = json.asJsonArray
        val list = ArrayList<T>(array.size())
        for (i in 0 until array.size()) {
            val item = context.deserialize<T>(array.get(i), clazz)
            if (predicate(item)) list.add(item)
        }
        return list
    }
}
