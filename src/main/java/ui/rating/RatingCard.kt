package ui.rating

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.raltarel.android.R
import com.raltarel.android.ui.widget.orderrating.RatingSmileContainerView

/** Provides a floating card that can be used to rate an order. */
class RatingCard
constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : CardView(context, attrs, defStyleAttr) {
    /** Cache of views by id, to avoid repeated lookups. */
    val views: MutableMap<Int, View> = LinkedHashMap()

    // Set before any animation finishes, so later scroll callbacks do not start the same
    // transition again.
    private var visible = true
    private val hiddenOffset =
        resources
            .getDimensionPixelSize(R.dimen.floating_rating_card_height)
            .toFloat()

    val scrollListener: RecyclerView.OnScrollListener =
        object : RecyclerView.OnScrollListener() {
            override fun onScrolled(
                recyclerView: RecyclerView,
                dx: Int,
                dy: Int,
            ) {
                val scrollPosition = recyclerView.computeVerticalScrollOffset()

                // Order matters: the dy == 0 case must precede dy >= 0, or it would animate. An
                // offset of exactly 40 px matches no branch.
                when {
                    /* If there is no vertical movement while scrolled down, hide the card at once. */
                    dy == 0 && scrollPosition > 40 && visible -> {
                        hideCard()
                    }

                    /* If we have scrolled down then animate the card out. */
                    dy >= 0 && scrollPosition > 40 && visible -> {
                        animateOut()
                    }

                    /* If we scroll up near the top of the page then show the card. */
                    dy < 0 && scrollPosition < 40 && !visible -> {
                        showCard()
                    }
                }
            }
        }

    init {
        inflate(context, R.layout.view_floating_rating_card, this)
        radius = resources.getDimensionPixelSize(R.dimen.spacing_12).toFloat()
    }

    private fun animateOut() {
        visible = false
        // Moves the card down by its own height relative to where it is, then removes it from
        // layout.
        animate()
            .translationYBy(hiddenOffset)
            .setDuration(300L)
            .withEndAction { visibility = View.GONE }
    }

    private fun hideCard() {
        visible = false
        visibility = View.GONE
    }

    private fun showCard() {
        visible = true
        visibility = View.VISIBLE
        // Starts one card height below, e.g. 200 px down for a 200 px card, and slides up to 0.
        translationY = hiddenOffset
        animate().translationY(0f).setDuration(300L)
    }

    // Only hits are cached; a missing id is searched again on every call.
    fun findCachedView(id: Int): View? {
        var view = views[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                views[id] = view
            }
        }
        return view
    }

    // Throws if the layout has no view with this id or it is another type.
    fun setRatingListener(listener: RatingSmileContainerView.Listener) {
        (findCachedView(R.id.rating_smile_container) as RatingSmileContainerView).listener = listener
    }
}
