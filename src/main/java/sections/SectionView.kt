package sections

import android.content.Context
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.raltarel.android.R
import gl.SectionHeaderItem
import com.raltarel.android.model.recipe.RecipeButton

/**
 * A recipe section's header: its title and, for an ADD_ALL section, the button that puts all its
 * articles in the cart ([saveEnabled] false while the cart takes no changes).
 */
class SectionView(context: Context) : LinearLayout(context) {

    private val title = recipeTextRow(context, 18f)
    private val addAllButton = Button(context).apply {
        id = R.id.recipe_section_add_all
        setText(R.string.rcd_recipe_add_all)
    }

    /** False while the cart takes no changes: the add-all button is disabled. */
    var saveEnabled: Boolean = true
        @JvmName("setAddAllEnabled") set(value) {
            field = value
            addAllButton.isEnabled = value
        }

    init {
        orientation = VERTICAL
        addView(title)
        addView(addAllButton)
    }

    fun bind(item: SectionHeaderItem, listener: OnSectionClickListener) {
        title.text = item.header
        addAllButton.visibility = if (item.button == RecipeButton.ADD_ALL) VISIBLE else GONE
        addAllButton.setOnClickListener { listener.onSectionClick(item.sectionId) }
    }

    interface OnSectionClickListener {
        fun onSectionClick(sectionId: String)
    }
}
