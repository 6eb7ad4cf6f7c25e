package gl

import com.raltarel.android.model.PMLRoot
import com.raltarel.android.model.listitems.RecipeArticleItem
import com.raltarel.android.model.recipe.RecipeButton

/**
 * The rows of the recipe details list (ui/feature/recipe/RecipeDetailsViewModel) and its events.
 * Image, title and description head the list; each section adds its header, its texts, info and
 * article rows.
 */
interface RecipeSectionItem

class ImageItem(val url: String?) : RecipeSectionItem

class TitleItem(val title: String) : RecipeSectionItem

class DescriptionItem(val description: String) : RecipeSectionItem

class TextItem(val content: String) : RecipeSectionItem

class PmlItem(val content: PMLRoot) : RecipeSectionItem

/** Servings, cooking time, the link, (quantity, name) of each ingredient, and notes. */
class InfoItem(
    val servings: Int?,
    val cookingTime: String,
    val linkTo: String,
    val ingredients: List<Pair<String, String>>,
    val notes: String?
) : RecipeSectionItem

/** The articles of one article subsection (shown as one [SectionArticleItem] row each). */
class ArticleItem(val articles: List<RecipeArticleItem>) : RecipeSectionItem

/** A section's header; [button] ADD_ALL offers adding all its articles to the cart. */
class SectionHeaderItem(val sectionId: String, val header: String, val button: RecipeButton?)

/** One article of a recipe section. */
class SectionArticleItem(val article: RecipeArticleItem, val recipeId: String, val sectionId: String)

/** The recipe's name and whether it is saved (null: saving is off). */
data class RecipeState(val name: String, val saved: Boolean?)

/** The result of saving ([saved] true) or unsaving a recipe. */
data class CartEvent(val saved: Boolean)

/** Where the list should go: to its top (unavailable recipe articles) or to an article. */
sealed class NavigationEvent {
    object UnavailableItemsWarning : NavigationEvent()
    class OpenItem(val articleId: String) : NavigationEvent()
}
