/*
 * Shows an ongoing delivery as a custom ConstraintLayout whose styleable flags hide the title and
 * the ordered-articles group when the view is built. Only when that group is shown does it create
 * the adapter and a horizontal RecyclerView, with edge gradients that fade in and out on scroll.
 * Scroll events go through animateVisibility and then animateAlpha, which share each view's
 * running animator. bindPlaceholder fills the list and the subtitle and wires clicks to
 * openDelivery. If the group is hidden, the adapter stays null and bindPlaceholder skips the list.
 */
package com.raltarel.android.modules.basket.ongoingdelivery

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.core.content.res.ResourcesCompat
import app.decoration.StartSpacingDecoration
import app.instance.InstanceHolder
import app.beldetec.OrderedArticleAdapter
import app.support.DeepLinkRouter
import app.support.ImageLoader
import com.raltarel.android.R
import com.raltarel.android.model.placeholder.AddProductToDeliveryOrderedItemsPlaceholder
import extensions.inflateView

/**
 * Add Products to Delivery - Ongoing Delivery Details view
 */

class OngoingDeliveryDetailsView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

  // =============================================================================================
  // Members
  // =============================================================================================
  private var adapter: OrderedArticleAdapter? = null

  /**
   * Injection and inflation must come first: the findViewById calls below need the inflated
   * layout, and setupRecyclerView reads the lateinit imageManager, which throws
   * UninitializedPropertyAccessException if it is unset.
   */
  init {
    InstanceHolder.getInstance().injectOngoingDeliveryDetailsView(this)
    inflateView(R.layout.view_ongoing_delivery_details, true)
    val showBeldeTec = context.theme.obtainStyledAttributes(
      attrs,
      R.styleable.OngoingDeliveryDetailsView,
      defStyleAttr, 0
    ).run {
      // The value of getBoolean(1) is what run returns, because also passes it through; the
      // finally block always recycles the TypedArray, even if a read throws.
      try {
        // Index 1: show the ordered articles section
        getBoolean(
          1,
          false
        ).also { _ ->
          // Index 0: show the title
          findViewById<TextView>(R.id.txt_add_to_delivery_title).visibility =
            if (getBoolean(
                0,
                true
              )
            ) {
              VISIBLE
            } else {
              GONE
            }
        }
      } finally {
        recycle()
      }
    }
    // The default for index 1 is false, so an XML use without the attribute hides the articles
    // group and never builds the list.
    findViewById<Group>(R.id.group_ordered_articles).visibility = if (showBeldeTec) {
      VISIBLE
    } else {
      GONE
    }

    // Setup Recycler view if the view type is included too
    if (showBeldeTec) {
      setupRecyclerView()
    }
  }

  // =============================================================================================
  // Injected dependencies
  // =============================================================================================
  lateinit var imageManager: ImageLoader

  /**
   * This is read only when a click calls openDelivery, so it may be set after construction as long
   * as that happens before the first click.
   */
  lateinit var navigationManager: DeepLinkRouter

  // =============================================================================================
  // Private - Model manipulation
  // =============================================================================================
  private fun openDelivery(deliveryId: String) {
    // Hands the bound delivery id and this view's context to the router's openDeliveryReceipt.
    context?.let { context: Context ->
      navigationManager
        .openDeliveryReceipt(context, deliveryId)
    }
  }

  // =============================================================================================
  // Private - Animation clients
  // =============================================================================================
  private fun animateVisibility(view: View, toVisible: Boolean) {
    // Keyed on the current visibility and alpha, so scroll events that repeat a completed request
    // do nothing.
    when (toVisible) {
      true -> {
        // Do nothing since the view is already visible
        if (view.visibility == VISIBLE && view.alpha == 1f) return

        // Made visible before fading in from its current alpha, or 0 when hidden, so the fade can
        // be seen.
        val fromAlpha = if (view.visibility == VISIBLE) view.alpha else 0f
        // The view is made visible before the fade starts; otherwise an alpha change on a GONE
        // view would not be drawn.
        view.visibility = VISIBLE
        animateAlpha(view, fromAlpha, 1f)
      }
      else -> {
        // Do nothing since the view is already hidden
        if (view.visibility != VISIBLE) return

        // The view is set to GONE only in the end action, so it stays in place while it fades out.
        animateAlpha(
          view = view,
          fromAlpha = 1f,
          toAlpha = 0f,
          action = { view.visibility = GONE }
        )
      }
    }
  }

  /**
   * Cancelling first keeps an earlier fade-out's end action from firing, since
   * ViewPropertyAnimator skips withEndAction on cancel, so a fade-in started mid-fade-out is not
   * undone by a late GONE.
   */
  private fun animateAlpha(view: View, fromAlpha: Float, toAlpha: Float, action: () -> Unit = {}) {
    with(view) {
      animate().cancel()
      alpha = fromAlpha
      animate()
        .alpha(toAlpha)
        .setDuration(200L)
        .withEndAction { action() }
        .start()
    }
  }

  // =============================================================================================
  // Private
  // =============================================================================================
  private fun setupGradients() {

    // Index 0 is opaque white and index 1 is white_transparent, so each gradient is solid at its
    // start edge and clears toward the list.
    val gradientColors = IntArray(2) {
      if (it == 0) {
        ResourcesCompat
          .getColor(resources, R.color.white, context?.theme)
      } else {
        ResourcesCompat
          .getColor(
            resources,
            R.color.white_transparent,
            context?.theme
          )
      }
    }

    // Setup the left-side gradient
    GradientDrawable(
      GradientDrawable.Orientation.LEFT_RIGHT,
      gradientColors
    ).also { shadowDrawable ->
      shadowDrawable.cornerRadius = 0f
      // With LEFT_RIGHT the white sits at the left edge; the right view uses RIGHT_LEFT so its
      // white sits at the right edge.
      findViewById<View>(R.id.view_articles_gradient_left).background =
        shadowDrawable
    }

    // Setup the right-side gradient
    GradientDrawable(
      GradientDrawable.Orientation.RIGHT_LEFT,
      gradientColors
    ).also { shadowDrawable ->
      shadowDrawable.cornerRadius = 0f
      findViewById<View>(R.id.view_articles_gradient_right).background =
        shadowDrawable
    }

    findViewById<RecyclerView>(R.id.rv_ordered_articles).addOnScrollListener(
      object : RecyclerView.OnScrollListener() {

        // RecyclerView also calls this after a layout with dx and dy of 0, so the gradients are
        // updated without any user scroll.
        override fun onScrolled(
          recyclerView: RecyclerView,
          dx: Int,
          dy: Int
        ) {

          // Animate left-side gradient unless the list is at its first item
          val firstPosition = (
            recyclerView
              .layoutManager as? LinearLayoutManager
            )?.findFirstVisibleItemPosition()
          // If the layout manager is not a LinearLayoutManager, firstPosition is null, null != 0
          // is true, and the left gradient shows.
          animateVisibility(
            findViewById(R.id.view_articles_gradient_left),
            firstPosition != 0
          )

          // Animate right-side gradient unless the list is at its last item
          val lastPosition = (
            recyclerView
              .layoutManager as? LinearLayoutManager
            )?.findLastVisibleItemPosition()
          // For example, with 5 items and position 4 visible, 4 == 4 hides the right gradient;
          // with no items, both sides are -1, so it also hides.
          animateVisibility(
            findViewById(R.id.view_articles_gradient_right),
            lastPosition !=
              (adapter?.itemCount ?: 0) - 1
          )
        }
      }
    )
  }

  /**
   * This must run after imageManager is injected, because the adapter is built with it here.
   */
  private fun setupRecyclerView() {
    // The adapter is stored in the view's field so that bindPlaceholder and the scroll listener's
    // item count can reach it.
    adapter = OrderedArticleAdapter(imageManager)
    findViewById<RecyclerView>(R.id.rv_ordered_articles).apply {
      layoutManager = LinearLayoutManager(
        context, LinearLayoutManager.HORIZONTAL,
        false
      )
      // This is qualified because inside apply a bare adapter would mean the RecyclerView's own
      // property.
      adapter = this@OngoingDeliveryDetailsView
        .adapter
      // The overscroll glow appears only when the items are wider than the list.
      overScrollMode = View.OVER_SCROLL_IF_CONTENT_SCROLLS

      // Setup the item decoration
      StartSpacingDecoration(
        resources.getDimensionPixelSize(R.dimen.spacing_8)
      ).also {
        // Each item is spaced by the spacing_8 dimension, converted to pixels.
        addItemDecoration(
          it
        )
      }
    }

    // Setup the gradients
    setupGradients()
  }

  // =============================================================================================
  // Public
  // =============================================================================================
  fun bindPlaceholder(
    placeholder: AddProductToDeliveryOrderedItemsPlaceholder
  ) {
    // Update the adapter
    adapter?.replaceItems(
      placeholder.beldeTec
    )

    // The count both picks the plural form and fills the format argument; for example, 1 selects
    // the "one" form in English.
    val articlesCount = placeholder.itemCount

    findViewById<TextView>(R.id.txt_add_to_delivery_subtitle).text =
      resources.getQuantityString(
        R.plurals
          .Basket_EditBasket_AddToDeliveryCurrentDeliverySection_Subtitle_COPY,
        articlesCount,
        articlesCount
      )

    // Open the delivery when the action text is clicked
    findViewById<TextView>(R.id.txt_add_to_delivery_action).setOnClickListener {
      // Each bind replaces the previous listener, so clicks open the most recently bound delivery.
      openDelivery(placeholder.deliveryId)
    }

    // Open the delivery when the container is clicked
    findViewById<ConstraintLayout>(R.id.layout_ongoing_delivery).setOnClickListener {
      // The whole container opens the same delivery as the action text.
      openDelivery(placeholder.deliveryId)
    }
  }
}
