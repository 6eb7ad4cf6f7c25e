package com.raltarel.android.ui.transformer

import android.view.View
import androidx.viewpager.widget.ViewPager
import kotlin.math.abs

/**
 * Fades a page out as it scrolls away from the centre.
 */
class PageTransformer : ViewPager.PageTransformer {
    override fun transformPage(page: View, position: Float) {
        page.alpha = (1f - abs(position)).coerceIn(0f, 1f)
    }
}
