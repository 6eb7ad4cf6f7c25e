/*
 * Shows a delivery-slot header: a text next to an icon, both tinted with one color resource, with
 * an optional animation when they change. Construction inflates the child layout, then reads the
 * color, font and size attributes. setHeaderText and updateHeader store the text in currentText,
 * skip calls whose text is unchanged, and hand the rest to showText. When animated, two chains run
 * at the same time. The icon slides right while fading, then comes back in from the left. The text
 * fades out, is replaced, then fades back in.
 */
package com.raltarel.android.ui.widget

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.res.ResourcesCompat
import com.raltarel.android.R
import extensions.inflateView
import io.github.inflationx.calligraphy3.TypefaceUtils
import kotlin.math.max
import kotlin.math.min
import resources.Ids
import resources.Styleable

class DeliverySlotHeaderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Color resource used by applyColors for both the text and the icon tint; it stays grey_5
     * unless the text color attribute overrides it.
     */
    @ColorRes
    private var textColorRes: Int = R.color.grey_5

    /**
     * Last text passed to setHeaderText or updateHeader; equal text makes either call return
     * early, even when updateHeader's icon differs.
     */
    private var currentText: CharSequence? = null

    /**
     * Child views keyed by id, filled lazily by findViewCached and never cleared, so entries live
     * as long as this view.
     */
    var viewCache = mutableMapOf<Int, View>()

    init {
        // In the layout editor preview nothing is inflated or styled.
        if (!isInEditMode) {
            init(context, attrs)
        }
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        isClickable = true
        // Inflation must come before the attribute handling below, because the font and size are
        // applied to the inflated text child.
        inflateView(R.layout.compoundview_delivery_slot_header, true)
        attrs?.let {
            val a = context.theme.obtainStyledAttributes(attrs, Styleable.DeliverySlotHeaderView, 0, 0)
            // Styleable indices: 0 text color, 1 font path, 2 text size
            textColorRes = a.getResourceId(0, textColorRes)
            a.getString(1)?.let {
                findViewCached<TextView>(Ids.deliverySlotText).typeface = TypefaceUtils.load(resources.assets, it)
            }
            // A size of 0 means the attribute is absent, so the layout's own text size stays.
            a.getDimensionPixelSize(2, 0).let { textSize ->
                if (textSize != 0) findViewCached<TextView>(Ids.deliverySlotText).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
            }
            a.recycle()
        }
        // Runs even without attributes, so the icon tint always starts out matching the text
        // color.
        applyColors(textColorRes)
    }

    /**
     * Changes only the text color; textColorRes and the icon tint stay as they were, and the next
     * setHeaderText puts textColorRes back.
     */
    fun setTextColor(@ColorRes color: Int) {
        val c = ResourcesCompat.getColor(resources, color, context.theme)
        findViewCached<TextView>(Ids.deliverySlotText).setTextColor(c)
    }

    fun setHeaderText(text: CharSequence, animate: Boolean) {
        if (text == currentText) {
            return
        }
        currentText = text
        // Resets the icon to the truck and restores the stored colors, undoing any icon that
        // updateHeader swapped in.
        findViewCached<ImageView>(Ids.deliverySlotIcon).setImageResource(R.drawable.ic_truck_current_order)
        applyColors(textColorRes)

        // Passing no icon means an animated change keeps the truck icon when it slides back in.
        showText(text, animate, null)
    }

    fun updateHeader(text: CharSequence, animate: Boolean, @DrawableRes imageRes: Int) {
        if (text == currentText) {
            return
        }
        currentText = text

        // When animating, the truck shows during the slide-out and imageRes is swapped in later by
        // fadeInImage; without animation imageRes is set at once.
        findViewCached<ImageView>(Ids.deliverySlotIcon).setImageResource(
            if (animate) {
                R.drawable.ic_truck_current_order
            } else {
                imageRes
            }
        )
        // Colors are not reapplied here, so the current tint carries over to the new icon.
        showText(text, animate, imageRes)
    }

    /** Looks up a child view by id, caching the result for later lookups. */
    @Suppress("UNCHECKED_CAST")
    fun <T : View> findViewCached(id: Int): T {
        // On a cache miss this falls back to findViewById and stores any view found; the result is
        // cast unchecked to the caller's type.
        return (viewCache[id] ?: findViewById<View>(id)?.also {
            viewCache[id] = it
        }) as T
    }

    private fun applyColors(@ColorRes textColorRes: Int) {
        val textColor = ResourcesCompat.getColor(resources, textColorRes, context.theme)
        findViewCached<TextView>(Ids.deliverySlotText).setTextColor(textColor)
        // SRC_ATOP paints the color over the icon's opaque pixels, tinting it the same color as
        // the text.
        findViewCached<ImageView>(Ids.deliverySlotIcon).setColorFilter(textColor, PorterDuff.Mode.SRC_ATOP)
    }

    private fun showText(text: CharSequence, animate: Boolean, @DrawableRes imageRes: Int?) {
        if (!animate) {
            findViewCached<TextView>(Ids.deliverySlotText).text = text
        } else {
            var duration = min(600L, max(600L, (right - findViewCached<ImageView>(Ids.deliverySlotIcon).left).toLong()))
            // Both chains start together with the same duration, so the icon and the text change
            // roughly in step.
            fadeOutImage(duration, imageRes)
            fadeOutText(text, duration)
        }
    }

    private fun fadeOutImage(duration: Long, @DrawableRes iconId: Int?) {
        // Slides the icon right by the gap from its left edge to this view's right edge while
        // fading, starting after half the duration; ViewPropertyAnimator starts on its own without
        // an explicit start call.
        findViewCached<ImageView>(Ids.deliverySlotIcon)
            .animate()
            .alpha(0f)
            .translationX((right - findViewCached<ImageView>(Ids.deliverySlotIcon).left).toFloat())
            .setDuration(duration)
            .setStartDelay(duration / 2)
            .setInterpolator(AccelerateInterpolator())
            .withEndAction {
                // Runs only after the slide-out finishes, so the new icon never shows mid-slide.
                fadeInImage(iconId)
            }
    }

    private fun fadeInImage(@DrawableRes iconId: Int?) {
        iconId?.let { findViewCached<ImageView>(Ids.deliverySlotIcon).setImageResource(it) }
        findViewCached<ImageView>(Ids.deliverySlotIcon).run {
            // Shifts the icon left by this view's right coordinate, then slides it back to its
            // resting place at the animator's default duration, so it enters from the left.
            translationX = -right.toFloat()
            animate()
                .alpha(1f)
                .translationX(0f)
                .setInterpolator(DecelerateInterpolator())
                .start()
        }
    }

    private fun fadeOutText(text: CharSequence, duration: Long) {
        findViewCached<TextView>(Ids.deliverySlotText)
            .animate()
            .alpha(0f)
            .setDuration(duration)
            .withEndAction {
                // The new text is set only once the old one is fully transparent.
                fadeInText(text, duration)
            }
    }

    private fun fadeInText(text: CharSequence, duration: Long) {
        findViewCached<TextView>(Ids.deliverySlotText).text = text
        // The fade-in waits half the duration (300 ms for 600) but runs at the animator's default
        // length.
        findViewCached<TextView>(Ids.deliverySlotText)
            .animate()
            .alpha(1f)
            .setStartDelay(duration / 2)
            .start()
    }

    companion object
}
