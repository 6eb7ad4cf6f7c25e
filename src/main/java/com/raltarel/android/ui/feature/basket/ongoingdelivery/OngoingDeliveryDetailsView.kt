/*
 * Custom layout for the current delivery section that inflates its own content and reads two
 * boolean styled attributes. When attribute index 1 is set, it builds a horizontal strip of
 * article images with fading edges. bind fills that strip and a pluralised item-count text, and it
 * makes both the view-delivery text and the whole container open the delivery. A delivery only
 * opens when the navigation manager's current navigator is a DeliveryState; otherwise taps do
 * nothing. Dependencies are injected at the start of init, before setupRecyclerView reads
 * imageManager.
 */
package com.raltarel.android.ui.feature.basket.ongoingdelivery

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.raltarel.android.R
import com.raltarel.android.configuration.injection.AppConfiguration
import com.raltarel.android.manager.ImageManager
import com.raltarel.android.manager.NavigationManager
import com.raltarel.android.model.placeholder.AddProductToDeliveryOrderedItemsPlaceholder
import com.raltarel.android.navigation.navigators.DeliveryState
import com.raltarel.android.ui.widget.decoration.SpacingItemDecoration
import com.raltarel.android.util.ViewInflater

class OngoingDeliveryDetailsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    lateinit var navigationManager: NavigationManager
    lateinit var imageManager: ImageManager

    /**
     * Only created when attribute index 1 is true; otherwise it stays null and bind skips setting
     * articles.
     */
    private var articlesAdapter: ArticleImagesAdapter? = null

    init {
        AppConfiguration.getComponent().inject(this)
        ViewInflater.inflate(this, R.layout.view_ongoing_delivery_details, true)

        val attributes = context.theme.obtainStyledAttributes(
            attrs, R.styleable.OngoingDeliveryDetailsView, defStyleAttr, 0
        )
        // The try block yields attribute index 1 (default false) as hasMultipleDeliveries, and
        // finally recycles the TypedArray even if a lookup throws.
        val hasMultipleDeliveries = try {
            val multipleDeliveriesOngoing = attributes.getBoolean(
                1, false
            )

            val moreDeliveries: TextView = findViewById(R.id.txt_add_to_delivery_title)
            // Attribute index 0, default true, shows or hides this title independently of index 1.
            moreDeliveries.visibility = if (attributes.getBoolean(
                    0, true
                )
            )
                View.VISIBLE else View.GONE

            multipleDeliveriesOngoing
        } finally {
            attributes.recycle()
        }

        val imagesContainer: Group = findViewById(R.id.group_ordered_articles)
        imagesContainer.visibility = if (hasMultipleDeliveries) View.VISIBLE else View.GONE
        if (hasMultipleDeliveries) {
            setupRecyclerView()
        }
    }

    fun bind(placeholder: AddProductToDeliveryOrderedItemsPlaceholder) {
        articlesAdapter?.setArticles(placeholder.beldeTec)
        val description: TextView = findViewById(R.id.txt_current_delivery_description)
        val itemCount = placeholder.itemCount
        // The count is passed twice: once to pick the plural form and once as the format argument,
        // so 3 selects the plural form and fills in 3.
        description.text =
            resources.getQuantityString(R.plurals.Basket_EditBasket_AddToDeliveryCurrentDeliverySection_Subtitle_COPY, itemCount, itemCount)
        findViewById<TextView>(R.id.txt_view_delivery).setOnClickListener {
            openDelivery(placeholder.deliveryId)
        }
        findViewById<ConstraintLayout>(R.id.container_current_delivery).setOnClickListener {
            openDelivery(placeholder.deliveryId)
        }
    }

    private fun setupRecyclerView() {
        articlesAdapter = ArticleImagesAdapter(imageManager)
        findViewById<RecyclerView>(R.id.rv_article_images).layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.rv_article_images).adapter = articlesAdapter
        me.a.a.a.a.g.a(findViewById<RecyclerView>(R.id.rv_article_images), 1)

        // The spacing between images is the spacing_8 dimension, converted to pixels.
        val itemSpacingPx = context.resources.getDimensionPixelSize(R.dimen.spacing_8)
        findViewById<RecyclerView>(R.id.rv_article_images).addItemDecoration(SpacingItemDecoration(itemSpacingPx))
        setupGradients()
    }

    private fun setupGradients() {
        // Both gradients run from opaque white at their edge to transparent white inward, since
        // RIGHT_LEFT mirrors the left drawable.
        val colors = intArrayOf(
            ResourcesCompat.getColor(resources, R.color.white, context?.theme),
            ResourcesCompat.getColor(resources, R.color.white_transparent, context?.theme)
        )
        val leftSideDrawable = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors)
        leftSideDrawable.cornerRadius = 0f
        findViewById<View>(R.id.view_articles_gradient_left).background = leftSideDrawable

        val rightSideDrawable = GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, colors)
        rightSideDrawable.cornerRadius = 0f
        findViewById<View>(R.id.view_articles_gradient_right).background = rightSideDrawable

        // Show each edge gradient only while more articles lie beyond that edge
        findViewById<RecyclerView>(R.id.rv_article_images).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // The left fade is shown whenever this value is missing or not 0.
                val firstVisibleItem = (recyclerView.layoutManager as? LinearLayoutManager)?.q()
                setFadeVisible(findViewById(R.id.view_articles_gradient_left), firstVisibleItem == null || firstVisibleItem != 0)

                // The right fade is hidden only when the value equals the last adapter index, for
                // example 4 with five articles; with no adapter the comparison is against -1.
                val lastVisibleItem = (recyclerView.layoutManager as? LinearLayoutManager)?.s()
                setFadeVisible(findViewById(R.id.view_articles_gradient_right),
                    lastVisibleItem == null || lastVisibleItem != (articlesAdapter?.itemCount ?: 0) - 1)
            }
        })
    }

    private fun setFadeVisible(view: View, isVisible: Boolean) {
        // The view tag is true while a fade-out is running; any other tag means the view is not
        // fading out.
        when {
            isVisible -> {
                // onScrolled fires on every scroll step, so an already visible fade that is not
                // fading out is not restarted.
                if (view.visibility == View.VISIBLE && view.tag != true) return
                // Showing during a fade-out clears the mark and restarts from alpha 0; the cancel
                // in animateAlpha stops the old animation, so its end action that would set GONE
                // never runs.
                view.tag = false
                view.visibility = View.VISIBLE
                view.animateAlpha(0f, 1f)
            }
            else -> {
                // Views that are already GONE or INVISIBLE need no fade-out.
                if (view.visibility != View.VISIBLE) return
                view.tag = true
                view.animateAlpha(1f, 0f) {
                    view.visibility = View.GONE
                }
            }
        }
    }

    private fun View.animateAlpha(startAlpha: Float, endAlpha: Float, onAnimationEnd: () -> Unit = {}) {
        // Cancelling first stops two animations from fighting over alpha and drops any pending end
        // action.
        animate().cancel()
        alpha = startAlpha
        // The end action runs only if the 200 ms animation finishes without being cancelled.
        animate().alpha(endAlpha).setDuration(200).withEndAction(onAnimationEnd).start()
    }

    private fun openDelivery(deliveryId: String) {
        getNavigator()?.apply {
            showDeliveryDetails(deliveryId)
        }
    }

    private fun getNavigator(): DeliveryState? {
        // The as? cast yields null for any other navigator type, which makes openDelivery a no-op.
        return (navigationManager.currentNavigator() as? DeliveryState)
    }
}
