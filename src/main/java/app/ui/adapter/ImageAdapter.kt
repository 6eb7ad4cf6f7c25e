/*
 * Supplies one new ImageView per position, showing one drawable at the highlighted position and
 * another at every other position.
 */
package app.ui.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView

class ImageAdapter(private val defaultResId: Int, private val highlightResId: Int) : BaseAdapter() {

    private var count: Int = 0
    private var highlightPosition: Int = 0

    fun setCount(count: Int) {
        this.count = count
        notifyDataSetChanged()
    }

    /**
     * Both setters call notifyDataSetChanged, so the attached view rebuilds its images after each
     * change.
     */
    fun setHighlightPosition(position: Int) {
        this.highlightPosition = position
        notifyDataSetChanged()
    }

    override fun getCount(): Int = count
    override fun getItemId(position: Int): Long = position.toLong()
    /**
     * Position 0 is highlighted until setHighlightPosition is called, and a position outside the
     * count highlights nothing.
     */
    override fun getItem(position: Int): Any = if (position == highlightPosition) highlightResId else defaultResId
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        return ImageView(parent?.context).apply {
            setImageResource(getItem(position) as Int)
        }
    }
}
