package app.bridge

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.raltarel.android.model.listitems.ListItem
import javax.inject.Inject

/**
 * Reads the articles a mini-app sends as JSON (an array of list items) with the app's Gson, so
 * the item types resolve the same way as in REST answers. Null JSON gives an empty list.
 */
class ArticleDeserializer @Inject constructor(private val gson: Gson) {

  fun deserialize(json: String): List<ListItem> {
    val type = object : TypeToken<List<ListItem>>() {}.type
    return gson.fromJson<List<ListItem>>(json, type) ?: emptyList()
  }
}
