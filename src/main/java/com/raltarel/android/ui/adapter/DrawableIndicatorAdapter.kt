package com.raltarel.android.ui.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import androidx.annotation.DrawableRes

/**
 * Page indicator: one dot per page, the highlighted position drawn with the second drawable.
 */
class DrawableIndicatorAdapter(
    @DrawableRes private val defaultDrawableRes: Int,
    @DrawableRes private val highlightDrawableRes: Int
) : BaseAdapter() {

    private var itemCount = 0
    private var highlightPosition = 0

    fun setCount(count: Int) {
        itemCount = count
        notifyDataSetChanged()
    }

    fun setHighlightPosition(position: Int) {
        highlightPosition = position
        notifyDataSetChanged()
    }

    /**
     * Deselecting the highlighted dot leaves no dot highlighted.
     */
    fun setDeselected(position: Int) {
        if (position == highlightPosition) setHighlightPosition(-1)
    }

    override fun getCount(): Int = itemCount

    override fun getItem(position: Int): Any = position

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val imageView = convertView as? ImageView ?: ImageView(parent.context).apply {
            val padding = (4 * parent.resources.displayMetrics.density).toInt()
            setPadding(padding, padding, padding, padding)
        }
        imageView.setImageResource(if (position == highlightPosition) highlightDrawableRes else defaultDrawableRes)
        return imageView
    }
}
