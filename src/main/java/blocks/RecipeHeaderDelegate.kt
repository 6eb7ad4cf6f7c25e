package blocks

import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.descriptor.ScreenDescriptor
import com.raltarel.android.R
import gl.InfoItem
import java.lang.ref.WeakReference

/**
 * The recipe's info block (servings, cooking time, ingredients, notes, and its link, opened with
 * the screen ([recipe]'s page) as the source). Its row is kept so the sticky-header listener can
 * lift it while it reaches the top of the list.
 */
class RecipeHeaderDelegate(private var recipe: ScreenDescriptor?) : recycler.AdapterDelegate(TYPE) {

    private var headerView: WeakReference<View>? = null

    /** The bound info row, while it exists. */
    val boundView: View?
        get() = headerView?.get()

    fun setPage(page: ScreenDescriptor?) {
        recipe = page
    }

    override fun isForItem(item: Any?) = item is InfoItem

    override fun createView(parent: ViewGroup): View = LinearLayout(parent.context).apply {
        orientation = LinearLayout.VERTICAL
        addView(sections.recipeTextRow(parent.context, 15f).apply { id = R.id.recipe_info_text })
        addView(sections.recipeTextRow(parent.context, 15f).apply { id = R.id.recipe_info_link })
    }

    override fun bind(view: View, item: Any, position: Int) {
        val info = item as InfoItem
        headerView = WeakReference(view)
        val lines = listOfNotNull(
            info.servings?.let { view.context.getString(R.string.rcd_recipe_servings, it) },
            view.context.getString(R.string.rcd_recipe_cooking_time, info.cookingTime)
        ) + info.ingredients.map { (quantity, name) -> "$quantity $name" } + listOfNotNull(info.notes)
        view.findViewById<TextView>(R.id.recipe_info_text).text = lines.joinToString("\n")
        view.findViewById<TextView>(R.id.recipe_info_link).apply {
            text = info.linkTo
            setOnClickListener {
                context.startActivity(
                    Intent(Intent.ACTION_VIEW, Uri.parse(info.linkTo)).putExtra("source_screen", recipe?.id?.name)
                )
            }
        }
    }

    override fun release() {
        headerView = null
    }

    companion object {
        const val TYPE = 9
    }
}
