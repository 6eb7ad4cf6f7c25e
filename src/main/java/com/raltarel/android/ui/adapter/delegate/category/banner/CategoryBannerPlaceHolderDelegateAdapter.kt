package com.raltarel.android.ui.adapter.delegate.category.banner

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.adapters.ItemAdapter
import app.descriptor.ScreenDescriptor
import com.raltarel.android.model.decorators.BannersDecorator
import io.reactivex.rxjava3.core.Observable

/**
 * The place of a category's banners in its list (its banners decorator): an empty row of the
 * banners' height (heightPercentage of the list's width). The banner carousel itself
 * (widget/banners CategoryBannersView) is not in the build.
 */
class CategoryBannerPlaceHolderDelegateAdapter(
    private val callbacks: BannersCallbacks,
    private val visibility: Observable<Boolean>
) : ItemAdapter<BannersDecorator, CategoryBannerPlaceHolderDelegateAdapter.Holder> {
    var descriptor: ScreenDescriptor? = null
        private set

    fun setDescriptor(descriptor: ScreenDescriptor) {
        this.descriptor = descriptor
    }

    override fun matchesItem(item: Any?) = item is BannersDecorator

    override val type = VIEW_TYPE

    override fun createViewHolder(parent: ViewGroup) = Holder(View(parent.context)).also { it.list = parent }

    override fun bindViewHolder(holder: Holder, item: BannersDecorator) {
        val width = ((holder.itemView.parent as? View) ?: holder.list)?.width ?: 0
        holder.itemView.layoutParams = RecyclerView.LayoutParams(-1, (width * item.getHeightScalingFactor()).toInt())
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        /** The list the holder was created for, used while it is not yet attached. */
        var list: View? = null
    }

    /** The screen holding the banners of its list. */
    interface BannersCallbacks

    companion object {
        const val VIEW_TYPE = 8
    }
}
