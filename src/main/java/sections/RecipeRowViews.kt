package sections

import android.content.Context
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.TextView

/** A plain text row of the recipe details list, [sizeSp] large. */
internal fun recipeTextRow(context: Context, sizeSp: Float): TextView = TextView(context).apply {
    layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp)
    val padding = (16 * resources.displayMetrics.density).toInt()
    setPadding(padding, padding / 2, padding, padding / 2)
}
