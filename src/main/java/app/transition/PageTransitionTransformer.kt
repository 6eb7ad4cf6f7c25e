/*
 * Forwards each ViewPager page's scroll position to pages implementing SlidingPage; other pages
 * are left untransformed.
 */
package app.transition

import android.view.View
import androidx.viewpager.widget.ViewPager

class PageTransitionTransformer : ViewPager.PageTransformer {

    interface SlidingPage {
        fun onOffsetPositive(offset: Float)
        fun onOffsetNegative(offset: Float)
    }

    override fun transformPage(view: View, position: Float) {
        if (view is SlidingPage) {
           // Zero, the centred page, counts as positive.
           if (position < 0.0f) view.onOffsetNegative(position) else view.onOffsetPositive(position)
        }
    }
}
