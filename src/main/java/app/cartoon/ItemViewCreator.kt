package app.cartoon

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.raltarel.android.R
import com.raltarel.android.model.household.SituationItem

/**
 * Makes the picture of one household member. The view is tagged with its type, so the household
 * card can find and remove a picture of that type again.
 */
class ItemViewCreator(private val context: Context) {

    fun createView(type: SituationItem.Type?): View {
        val size = context.resources.getDimensionPixelSize(
            if (type == SituationItem.Type.TYPE_ADULTS) R.dimen.widgets_household_adult_size else R.dimen.widgets_household_small_size
        )
        return ImageView(context).apply {
            tag = type
            layoutParams = LinearLayout.LayoutParams(size, size)
            setImageResource(
                when (type) {
                    SituationItem.Type.TYPE_ADULTS -> R.drawable.widgets_household_adult
                    SituationItem.Type.TYPE_CHILDREN -> R.drawable.widgets_household_child
                    SituationItem.Type.TYPE_CATS -> R.drawable.widgets_household_cat
                    SituationItem.Type.TYPE_DOGS -> R.drawable.widgets_household_dog
                    null -> R.drawable.widgets_household_child
                }
            )
        }
    }
}
