package com.raltarel.android.ui.adapter.delegate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.analytics2.AnalyticsTracker
import app.instance.InstanceHolder
import com.raltarel.android.R
import com.raltarel.android.model.listitems.ProductLikeListItem
import com.raltarel.android.ui.widget.orderline.article.OrderlineArticleListener
import recycler.AdapterDelegate

/**
 * An article row of a bundle: its name and, with [showPrice], its price. With [selectable] a tap
 * selects the article for [listener] and tracks [analyticsEvent] with the article's id.
 */
class ArticleItemClickListener(
    private val selectable: Boolean,
    private val showPrice: Boolean,
    private var analyticsEvent: AnalyticsTracker.EventBuilder?,
    private val listener: OrderlineArticleListener?,
) : AdapterDelegate(viewType) {

    fun setAnalyticsEvent(event: AnalyticsTracker.EventBuilder?) {
        analyticsEvent = event
    }

    override fun isForItem(item: Any?) = item is ProductLikeListItem

    override fun createView(parent: ViewGroup): View =
        LayoutInflater.from(parent.context).inflate(R.layout.item_category_product, parent, false)

    override fun bind(view: View, item: Any, position: Int) {
        val article = item as ProductLikeListItem
        val price = article.displayPrice
        (view as TextView).text = if (showPrice) article.name.orEmpty() + "  " + String.format("%d.%02d", price / 100, price % 100) else article.name
        view.setOnClickListener(if (!selectable) null else View.OnClickListener {
            analyticsEvent?.let { InstanceHolder.getInstance().analyticsTracker.trackAction(it.putParam("product_id", article.id).build()) }
            listener?.onArticleSelected(article.id)
        })
    }

    companion object {
        const val viewType = 2
    }
}
