package com.raltarel.android.ui.adapter

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.raltarel.android.ui.widget.waitlist.WaitlistPageItem

/**
 * Pages of the waiting-list screen: the waiting-list page first, then the notices added later.
 */
class WaitlistPagerAdapter(first: WaitlistPageItem) : PagerAdapter() {
    private val items = mutableListOf(first)

    fun waitlistItem(): WaitlistPageItem = items.first()

    fun addItem(item: WaitlistPageItem) {
        items.add(item)
        notifyDataSetChanged()
    }

    override fun getCount(): Int = items.size

    override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

    override fun instantiateItem(container: ViewGroup, position: Int): Any =
        items[position].createView(container).also { container.addView(it) }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }
}
