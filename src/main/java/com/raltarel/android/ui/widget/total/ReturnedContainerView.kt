/*
 * A returned-deposit row built on SumUpItemView. When the returned-container list is empty, it
 * shows a chevron, adds an explanatory row to the details area, and makes the whole row expand and
 * collapse on tap. The text in that explanatory row passes taps to onCsClickListener, which
 * ReceiptSectionView sets to itself. Dependencies are injected through InstanceHolder when the
 * view is built.
 */
package com.raltarel.android.ui.widget.total

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import app.features.FeatureFlags
import app.instance.InstanceHolder
import checkout.summary.Refreshable
import checkout.summary.SumUpViewData
import com.raltarel.android.R
import com.raltarel.android.ui.widget.price.PriceView
import java.util.LinkedHashMap
import javax.inject.Inject
import extensions.inflateView

class ReturnedContainerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : SumUpItemView(context, attrs, defStyle) {

    @Inject
    lateinit var featureProvider: FeatureFlags

    var onCsClickListener: Refreshable? = null

    init {
        // Injection runs after the superclass constructor has finished.
        InstanceHolder.getInstance().injectReturnedContainerView(this)
    }

    /**
     * A null subs list or a list with items adds nothing beyond the parent's rendering. Each call
     * with an empty list adds one more explanatory row and replaces the click listener.
     */
    override fun setSumUp(sumUpViewData: SumUpViewData) {
        super.setSumUp(sumUpViewData)
        // Without any returned containers an explanatory row is shown in the expandable details.
        if (sumUpViewData.subs?.isEmpty() == true) {
            (findCachedView(R.id.img_chevron) as AppCompatImageView).visibility = VISIBLE
            val emptyReturnView = EmptyReturnView(context)
            (emptyReturnView.findCachedView(R.id.txt_deposit_body) as TextView)
                .setText(R.string.DeliveryOverview_DeliveryDetail_ReturnedSection_DepositBody_COPY)
            (findCachedView(R.id.vg_row_details) as LinearLayout).addView(emptyReturnView)
            setOnClickListener { view: View -> this.toggleDetails(view) }
        }
    }

    /**
     * The details and the price are each toggled on their own. If the details are hidden and the
     * price is visible, one tap swaps them, and the chevron turns 180 degrees with each tap.
     */
    private fun toggleDetails(view: View) {
        (findCachedView(R.id.vg_row_details) as LinearLayout).visibility =
            if ((findCachedView(R.id.vg_row_details) as LinearLayout).visibility == VISIBLE) {
                GONE
            } else {
                VISIBLE
            }
        (findCachedView(R.id.priceview_section) as PriceView).visibility =
            if ((findCachedView(R.id.priceview_section) as PriceView).visibility == VISIBLE) {
                GONE
            } else {
                VISIBLE
            }
        (findCachedView(R.id.img_chevron) as AppCompatImageView).apply {
            rotation = rotation + 180
        }
    }

    /**
     * An inner class so that a tap can read the outer row's onCsClickListener.
     */
    private inner class EmptyReturnView(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0,
    ) : LinearLayout(context, attrs, defStyle) {
        private var cache = LinkedHashMap<Int, View>()

        init {
            inflateView(R.layout.view_sub_receipt_empty_return_item, true)
            (findCachedView(R.id.txt_customer_service) as TextView)
                .setOnClickListener { onEmptyClick(it) }
            (findCachedView(R.id.txt_deposit_body) as TextView).setTypeface(null, Typeface.ITALIC)
        }

        /**
         * If no listener is set, the tap does nothing.
         */
        private fun onEmptyClick(view: View) {
            if (onCsClickListener != null) {
                onCsClickListener!!.refresh()
            }
        }

        fun findCachedView(parent: Int): View? {
            var view = cache[parent]
            if (view == null) {
                view = findViewById(parent)
                if (view != null) {
                    cache[parent] = view
                }
            }
            return view
        }
    }

    private val viewCache: LinkedHashMap<Int, View>? = LinkedHashMap()

    /**
     * Overrides the parent lookup so that results are kept in this class's own map. The parent's
     * init already calls it, before viewCache is assigned, so those lookups are not cached.
     */
    override fun <T : View> findCachedView(parent: Int): T {
        // The safe calls matter because this runs during the superclass constructor, while
        // viewCache is still null; those lookups go straight to findViewById.
        var view = viewCache?.get(parent)
        if (view == null) {
            view = findViewById(parent)
            if (view != null) {
                viewCache?.put(parent, view)
            }
        }
        return view as T
    }
}
