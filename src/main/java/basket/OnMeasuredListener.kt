/*
 * Callback BasketPriceView invokes after measuring to non-zero size.
 */
package basket

interface OnMeasuredListener {
    fun onMeasured()
}
