/*
 * Renders one order line that bundles several articles: a total price, an optional struck-through
 * original price, an optional promo pill and a nested vertical list of article rows. `bind` hands
 * the line to `OrderLinePresenter`, which was given this view in `init`. The overridden
 * `OrderLineView` methods are how the presenter sets prices, labels and sub-items. Injection in
 * `init` must run before `showLabel` can use `colorConverter` or `promoLabelFactory`. The adapter
 * and presenter wiring happen only outside edit mode.
 */
package com.raltarel.android.ui.widget.orderline.bundle

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.adapter.MapDelegateAdapter
import app.adapters.OrderArticleBundleDelegate
import app.adapters.ProgressIndicator
import app.scheduling.ColorResolver
import com.raltarel.android.R
import com.raltarel.android.model.PicnicColor
import com.raltarel.android.model.listitems.ListItem
import com.raltarel.android.model.listitems.OrderLine
import androidx.core.content.ContextCompat
import app.descriptor.ScreenDescriptor
import app.delivery.DisplayUtils
import extensions.inflateView
import app.instance.InstanceHolder
import app.issues.IssueListener
import javax.inject.Inject
import kotlinx.android.synthetic.main.view_orderline_article_bundle.view.*
import app.order.line.OrderLinePresenter
import app.order.line.OrderLineView
import app.ui.pill.PillTextViewFactory

class OrderLineArticleBundleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), OrderLineView, ProgressIndicator {
    /**
     * Written only by `bind`. It stays null until the first bind, or whenever the caller passes
     * none.
     */
    var screenContext: ScreenDescriptor? = null
        private set

    @Inject
    lateinit var colorConverter: ColorResolver

    @Inject
    lateinit var promoLabelFactory: PillTextViewFactory

    /**
     * Null until the first `showLabel`. After that it holds the pill already added to the layout,
     * so later calls restyle that pill instead of adding another view.
     */
    private var promoLabel: TextView? = null

    /**
     * Target of `show()`. It is replaced on every `bind` and may be null, in which case `show()`
     * does nothing.
     */
    private var listener: IssueListener? = null

    /**
     * Set only outside edit mode. Because it is lateinit, reading it in the layout preview would
     * throw.
     */
    private lateinit var articleDelegate: OrderArticleBundleDelegate

    // Adapter for the list of bundle item views
    private lateinit var adapterSubItems: MapDelegateAdapter

    /**
     * Created on first access, which is the `setView` call in `init` when not in edit mode.
     */
    private val presenter: OrderLinePresenter by lazy { OrderLinePresenter() }

    init {
        // Inject dependencies
        InstanceHolder.getInstance().injectOrderLineArticleBundleView(this)
        // Must come before any access to the synthetic views (`subitem_sublines_list`, `cartline`,
        // `price_view`), since they are looked up in the inflated hierarchy.
        inflateView(R.layout.view_orderline_article_bundle, true)

        if (!isInEditMode) {
            articleDelegate = OrderArticleBundleDelegate(this)

            // Add articledelegate to adapter
            adapterSubItems = MapDelegateAdapter()
            adapterSubItems.registerDelegate(articleDelegate)

            subitem_sublines_list.adapter = adapterSubItems
            subitem_sublines_list.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            // The list then moves with the enclosing scrolling container instead of scrolling on
            // its own.
            subitem_sublines_list.isNestedScrollingEnabled = false

            presenter.setView(this)
        }
    }

    /**
     * The presenter is bound before the new listener is stored. Any `show()` triggered during
     * `presenter.bind` therefore still reaches the listener from the previous bind, or nothing on
     * the first bind.
     */
    fun bind(item: OrderLine, isDeliveryActive: Boolean, screenContext: ScreenDescriptor?, listener: IssueListener?) {
        presenter.bind(item, isDeliveryActive)
        this.screenContext = screenContext
        this.listener = listener
    }

    /**
     * Has two paths. The first call builds the pill through the factory and constrains it into
     * `cartline`. Later calls only update the text, the colours and the visibility of that same
     * pill.
     */
    override fun showLabel(label: String, textColor: PicnicColor, backgroundColor: PicnicColor) {
        promoLabel.let { it ->
            if (it != null) {
                it.text = label
                it.setTextColor(
                    ContextCompat.getColor(
                        it.context,
                        colorConverter.getColorResId(textColor)
                    )
                )
                ViewCompat.setBackgroundTintList(
                    it, ColorStateList.valueOf(
                        ContextCompat.getColor(
                            it.context,
                            colorConverter.getColorResId(backgroundColor)
                        )
                    )
                )
                it.visibility = View.VISIBLE
            } else {
                val v = promoLabelFactory.createPillTextView(
                    context, label, PillTextViewFactory.TextStyle.TILE, textColor, backgroundColor
                )
                v.setId(R.id.row_cartline_promo_label)
                // `ConstraintSet` works only on a `ConstraintLayout`, so the root row is treated
                // as one.
                val cL = cartline as ConstraintLayout
                cL.addView(v)
                ConstraintSet().run {
                    // Cloning after `addView` puts the new pill in the set. `applyTo` then writes
                    // back its three connections while keeping the constraints of the existing
                    // children.
                    clone(cartline)

                    // v is placed between the row_shopping_cart_sublines and row_cartline_price.
                    connect(
                        v.id, ConstraintSet.TOP, R.id.row_shopping_cart_sublines,
                        ConstraintSet.BOTTOM, promoLabelTopMargin
                    )

                    // With its top tied below the sublines and its bottom tied to the price's
                    // bottom, the pill is placed between those two anchors.
                    connect(
                        v.id, ConstraintSet.BOTTOM, R.id.row_cartline_price, ConstraintSet.BOTTOM,
                        promoLabelBottomMargin
                    )

                    connect(
                        v.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START,
                        promoLabelStartMargin
                    )
                    applyTo(cartline)
                }
                promoLabel = v // Keep present pill as reference
            }
        }
    }

    /**
     * Does nothing before the first `showLabel`, because `promoLabel` is still null then. `GONE`
     * also frees the pill's space.
     */
    override fun hideLabel() {
        promoLabel?.visibility = View.GONE
    }

    override fun setTotalPrice(price: Int, isFulfilled: Boolean) {
        price_view.setPrice(price)
        // The colour depends only on the fulfilment flag, not on the price value.
        price_view.setTextColor(DisplayUtils.getStatusColor(context, isFulfilled))
    }

    override fun setOriginalPrice(price: Int) {
        original_price_view.setPrice(price)
    }

    override fun hideOriginalPrice() {
        // Toggles the same view that `showStrikethroughPrice` makes visible again.
        original_price_view.visibility = View.GONE
    }

    override fun show() {
        // Only forwards to the listener from the latest `bind`.
        listener?.onShowDetails()
    }

    override fun hide() {
        // Not implemented
    }

    override fun setSubItems(articles: List<ListItem>) {
        // Replaces the whole sub-item list on each call rather than merging it with the previous
        // items.
        adapterSubItems.replaceItems(articles)
    }

    override fun showStrikethroughPrice() {
        original_price_view.visibility = View.VISIBLE
    }

    override fun showPrice() {
        price_view.visibility = View.VISIBLE
    }

    override fun hidePrice() {
        price_view.visibility = View.GONE
    }

    companion object {
        /**
         * Computed once in the companion object and shared by every instance.
         */
        private val promoLabelTopMargin: Int = DisplayUtils.dpToPx(5)
        private val promoLabelBottomMargin: Int = DisplayUtils.dpToPx(3)
        private val promoLabelStartMargin: Int = DisplayUtils.dpToPx(115)
    }
}
