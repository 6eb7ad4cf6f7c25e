package bridge

import app.cart.AddedArticlesInfo
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Reads the articles a page added with a recipe section, sent by the mini app as a JSON array
 * string such as [{"id":"s1","quantity":2}].
 */
class AddedArticlesInfoDeserializer(private val gson: Gson) {

    private val listType = object : TypeToken<List<AddedArticlesInfo>>() {}.type

    /**
     * An empty or "null" string gives an empty list; malformed JSON throws.
     */
    fun deserialize(json: String): List<AddedArticlesInfo> =
        gson.fromJson<List<AddedArticlesInfo>>(json, listType) ?: emptyList()
}
