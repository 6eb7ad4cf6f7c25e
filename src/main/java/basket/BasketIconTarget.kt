/*
 * View contract for the basket tab icon: default, resource or bitmap.
 */
package basket

import android.graphics.Bitmap

interface BasketIconTarget {
    fun showDefaultIcon()
    fun setBasketIcon(resId: Int)
    fun setBasketIcon(bitmap: Bitmap)
}
