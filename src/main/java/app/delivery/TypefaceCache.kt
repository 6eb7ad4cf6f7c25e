/*
 * Caches typefaces loaded from assets, keyed by the string resource ID that holds the asset path,
 * and separately offers a numeric decay curve.
 */
package app.delivery

import android.content.Context
import android.graphics.Typeface
import java.util.Hashtable

object TypefaceCache {

    private val typefaces = Hashtable<Int, Typeface>()

    // Exponential decay curve
    fun scaleCurve(x: Float): Float {
        // Computes 0.185 * e^(-0.1745x) - 0.0223; at x = 0 this equals 0.1627.
        return (Math.exp(x * -0.1745) * 0.185 + -0.0223).toFloat()
    }

    fun loadTypeface(resourceID: Int, context: Context): Typeface? {
        var typeface = typefaces[resourceID]
        if (typeface == null) {
            try {
                val supremeFontPath = context.resources.getString(resourceID)
                typeface = Typeface.createFromAsset(context.assets, supremeFontPath)
            } catch (e: Exception) {
                // On any failure, null is returned and nothing is cached, so a later call tries
                // the load again.
                return null
            }
            typefaces[resourceID] = typeface
        }
        return typeface
    }
}
