package app.serialization2

import dk.i_2
import dk.j_2
import dk.k_2
import dk.o_2
import java.lang.reflect.Type

internal class ListFilterDeserializer<T>(
    private val clazz: Class<T>,
    private val predicate: (T) -> Boolean
) : j_2<List<T>> {
    @Throws(o_2::class)
    override fun a(
        json: k_2?,
        typeOfT: Type,
        context: i_2
    ): List<T>? {
        // Null input gives null, not an empty list.
        if (json == null) return null
        val array = json.e()
        val list = ArrayList<T>(array.size())
        for (i in 0 until array.size()) {
            val item = context.a<T>(array.B(i), clazz)
            // Elements the predicate rejects are skipped; kept ones stay in input order.
            if (predicate(item)) list.add(item)
        }
        return list
    }
}
