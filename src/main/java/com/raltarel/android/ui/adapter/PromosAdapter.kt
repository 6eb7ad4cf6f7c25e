package com.raltarel.android.ui.adapter

import account.ArticleCache
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import app.delivery.DateFormatter
import app.support.ImageLoader
import com.raltarel.android.R
import com.raltarel.android.model.PromoProgress
import com.raltarel.android.model.listitems.IllustratableListItem

/**
 * Rows of the unfinished-promotions dialog: the promotion's label, its description, the savings it
 * would bring and the image of its first product (a bundle's own image, else the cached article's).
 */
class PromosAdapter(
    private val context: Context,
    private val priceFormatter: DateFormatter,
    private val articleCache: ArticleCache,
    private val imageManager: ImageLoader
) : BaseAdapter() {
    private var items: List<PromoProgress> = emptyList()

    fun setItems(items: List<PromoProgress>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun getCount() = items.size

    override fun getItem(position: Int) = items[position]

    override fun getItemId(position: Int) = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val row = convertView ?: LayoutInflater.from(context).inflate(R.layout.item_unfinished_promo, parent, false)
        val promo = items[position]
        row.findViewById<TextView>(R.id.promo_label).text = promo.label
        row.findViewById<TextView>(R.id.promo_description).apply {
            text = promo.description
            isVisible = promo.description != null
        }
        row.findViewById<TextView>(R.id.promo_savings).apply {
            text = promo.completedSavings?.let { priceFormatter.formatPrice(it, null, true, false) }
            isVisible = promo.completedSavings != null
        }
        val image = row.findViewById<ImageView>(R.id.promo_image)
        imageManager.clear(image)
        val imageId = promo.bundleProducts?.firstOrNull()?.imageId
            ?: promo.productIds.firstOrNull()?.let { (articleCache.getCachedArticle(it) as? IllustratableListItem)?.getFirstImageId() }
        if (imageId != null) {
            val size = context.resources.getDimensionPixelSize(R.dimen.unfinished_promo_image_size)
            imageManager.load(imageId, image, size, size)
        }
        return row
    }
}
