package com.raltarel.android.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.cart2.ShoppingCartManager
import app.support.ImageLoader
import com.raltarel.android.R
import com.raltarel.android.model.BundleProduct
import io.reactivex.rxjava3.kotlin.subscribeBy
import timber.log.Timber

/**
 * The floating promo's products: each shows its image; a tap adds it to the cart (the cart's new
 * promotion progress then updates the floater).
 */
class PromoAdapter(
    private val cartManager: ShoppingCartManager,
    private val imageManager: ImageLoader
) : RecyclerView.Adapter<PromoAdapter.Holder>() {
    private var items: List<Any> = emptyList()

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById(R.id.promo_item_image)
    }

    fun set(items: List<Any>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_floating_promo, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val product = items[position] as? BundleProduct ?: return
        imageManager.clear(holder.image)
        val size = holder.image.resources.getDimensionPixelSize(R.dimen.floating_promo_item_size)
        imageManager.load(product.imageId, holder.image, size, size)
        holder.image.contentDescription = product.id
        holder.itemView.setOnClickListener {
            cartManager.addArticle(product.id, null)
                .subscribeBy(onError = { Timber.e(it, "Could not add promo product ${product.id}") })
        }
    }
}
