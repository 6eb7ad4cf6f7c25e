/*
 * Defines the shared base for onboarding pages: a ScrollView that receives scroll offsets from
 * PageTransitionTransformer and forwards them unchanged to applyScrollOffset, whatever their sign,
 * so subclasses take the absolute value where needed. Subclasses also supply setSubtitle, which
 * the pager adapter uses to refresh text on a slide that is already built.
 */
package app.onboarding3

import android.content.Context
import android.util.AttributeSet
import android.widget.ScrollView
import app.transition.PageTransitionTransformer

abstract class OnboardingSlideView constructor(
    context: Context, attrs: AttributeSet?, defStyle: Int
) : ScrollView(context, attrs, defStyle), PageTransitionTransformer.SlidingPage {

    /**
     * Implementations offset their child views to create a sliding animation during page transitions.
     */
    abstract fun applyScrollOffset(offset: Float)

    abstract fun setSubtitle(subtitle: CharSequence)

    override fun onOffsetPositive(offset: Float) {
        applyScrollOffset(offset)
    }

    override fun onOffsetNegative(offset: Float) {
        applyScrollOffset(offset)
    }
}
