/*
 * Receives the order-line presenter's output: price amounts as Int values, sub-items, label text
 * with its colours, and show or hide calls for each area.
 */
package app.order.line

import com.raltarel.android.model.PicnicColor
import com.raltarel.android.model.listitems.ListItem

interface OrderLineView {
    fun setOriginalPrice(formattedPrice: Int)
    fun setSubItems(items: List<ListItem>)
    fun setTotalPrice(formattedPrice: Int, hasOriginalPrice: Boolean)

    fun hideOriginalPrice()
    fun hideLabel()
    fun hidePrice()
    fun showPrice()
    fun showLabel(text: String, textColor: PicnicColor, backgroundColor: PicnicColor)
    fun showStrikethroughPrice()
}
