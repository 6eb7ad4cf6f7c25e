/*
 * Chooses the concrete ListItem class for a JSON object from its "type" string, as a gson-fire
 * TypeSelector. Unlike most of the other resolvers here, a missing type field returns null quietly
 * instead of throwing.
 */
package app.serialization

import com.raltarel.android.model.listitems.CategoryItem
import com.raltarel.android.model.listitems.ListItem
import com.raltarel.android.model.listitems.OrderArticle
import com.raltarel.android.model.listitems.OrderLine
import com.raltarel.android.model.listitems.RecipeArticleItem
import com.raltarel.android.model.listitems.ReplacementArticleItem
import com.raltarel.android.model.listitems.SearchSuggestion
import com.raltarel.android.model.listitems.SingleArticleItem
import io.gsonfire.TypeSelector
import com.google.gson.JsonElement
import timber.log.Timber

/**
 * Resolves types based on the type property inside of the object.
 * You can add more subtypes by adding an entry to [subtypes]
 */
class ListItemTypeResolver : TypeSelector<ListItem> {

    private val subtypes =
        mutableMapOf<String, Class<out ListItem>>(
            "CATEGORY" to CategoryItem::class.java,
            "SINGLE_ARTICLE" to SingleArticleItem::class.java,
            "RECIPE_ARTICLE" to RecipeArticleItem::class.java,
            "SEARCH_SUGGESTION" to SearchSuggestion::class.java,
            "REPLACEMENT" to ReplacementArticleItem::class.java,
            "ORDER_LINE" to OrderLine::class.java,
            "ORDER_ARTICLE" to OrderArticle::class.java,
        )

    override fun getClassForElement(readElement: JsonElement): Class<out ListItem>? {
        // The safe call covers only an absent "type" key; a JSON null value is a JsonNull element,
        // and its asString still throws.
        val type = readElement.asJsonObject.get("type")?.asString ?: return null
        // Unregistered types such as "VIDEO" are logged and also yield null, the same result as a
        // missing type.
        val clazz = subtypes[type] ?: run {
            Timber.i("No subtype registered for $type")
            null
        }
        return clazz
    }
}
