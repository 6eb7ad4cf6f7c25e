/*
 * A clickable header inflated from a layout holding a header_text label and a header_icon image,
 * both tinted from one color resource read from the same styled attributes as the newer header,
 * without letter spacing. A text update equal to the last one is ignored; otherwise the label is
 * set at once or, when animated, the icon slides right while fading and the text fades out, and
 * their end actions chain into the icon sliding back in and the new text fading in. Views are
 * looked up by id on each access. In edit mode nothing is inflated.
 */
package com.raltarel.android.ui.widget.slotheader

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
import androidx.core.content.res.ResourcesCompat
import com.raltarel.android.R
import extensions.inflateView
import io.github.inflationx.calligraphy3.TypefaceUtils
import kotlin.math.max
import kotlin.math.min

/**
 * Legacy compound view header.
 */
class LegacyDeliverySlotHeaderView : RelativeLayout {
    private var currentText: CharSequence? = null
    private var textColorRes = R.color.grey_5

    /**
     * No one-argument constructor exists, so attrs must always be passed, though it may be null.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        if (!isInEditMode) {
            initView(context, attrs)
        }
    }

    private fun initView(context: Context, attrs: AttributeSet?) {
        isClickable = true
        inflateView(R.layout.compoundview_delivery_slot_header, true)
        attrs?.let {
            val typedArray = context.theme.obtainStyledAttributes(it, R.styleable.DeliverySlotHeaderView, 0, 0)
            textColorRes = typedArray.getResourceId(0, textColorRes)
            val fontPath = typedArray.getString(1)
            if (fontPath != null) {
                labelView.typeface = TypefaceUtils.load(resources.assets, fontPath)
            }
            val textSize = typedArray.getDimensionPixelSize(2, 0)
            if (textSize != 0) {
                labelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
            }
            typedArray.recycle()
        }
        applyColor(textColorRes)
    }

    /**
     * Fades the icon out while moving it by right minus its left, delayed by half the duration;
     * ViewPropertyAnimator starts on its own, and the end action swaps and slides the icon back.
     */
    private fun animateIconOut(duration: Long, iconRes: Int?) {
        val view = findViewById<ImageView>(R.id.header_icon)
        view
            .animate()
            .alpha(0f)
            .translationX(right - view.left.toFloat())
            .setDuration(duration)
            .setStartDelay(duration / 2L)
            .setInterpolator(AccelerateInterpolator())
            .withEndAction { animateIconIn(iconRes, this@LegacyDeliverySlotHeaderView) }
    }

    /**
     * A non-null iconRes replaces the image, then the icon is set left by its own right edge and
     * slides back to 0 while fading in.
     */
    private fun animateIconIn(iconRes: Int?, view: LegacyDeliverySlotHeaderView) {
        iconRes?.let {
            (view.findViewById<View>(R.id.header_icon) as ImageView).setImageResource(it)
        }
        val imageView = view.findViewById<ImageView>(R.id.header_icon)
        imageView.translationX = -imageView.right.toFloat()
        imageView.animate()
            .alpha(1f)
            .translationX(0f)
            .setInterpolator(DecelerateInterpolator())
            .start()
    }

    /**
     * The old text stays until it is fully faded; only then does animateTextIn set the new text.
     */
    private fun animateTextOut(text: CharSequence, duration: Long) {
        findViewById<TextView>(R.id.header_text)
            .animate()
            .alpha(0f)
            .setDuration(duration)
            .withEndAction { animateTextIn(this@LegacyDeliverySlotHeaderView, text, duration) }
    }

    private fun animateTextIn(
        view: LegacyDeliverySlotHeaderView,
        text: CharSequence,
        duration: Long
    ) {
        val label = view.findViewById<TextView>(R.id.header_text)
        label.text = text
        // Fades in after half the duration, while the label is already holding its new text.
        label
            .animate()
            .alpha(1f)
            .setStartDelay(duration / 2L)
            .start()
    }

    private fun applyColor(colorRes: Int) {
        val color = ResourcesCompat.getColor(resources, colorRes, context.theme)
        labelView.setTextColor(color)
        findViewById<ImageView>(R.id.header_icon).setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
    }

    private fun updateContent(
        text: CharSequence,
        animated: Boolean,
        iconRes: Int?
    ) {
        if (!animated) {
            labelView.text = text
        } else {
            val icon = findViewById<ImageView>(R.id.header_icon)
            // The pixel distance is clamped to both bounds, which are equal, so the duration is
            // always 600 ms; e.g. 200 px gives 600.
            val duration = min(MAX_ANIMATION_DURATION, max(MIN_ANIMATION_DURATION, (right - icon.left).toLong()))

            // Both animators are set up together; the icon's start delay staggers it behind the
            // text fade.
            animateIconOut(duration, iconRes)
            animateTextOut(text, duration)
        }
    }

    private val labelView: TextView
        get() = findViewById(R.id.header_text)


    fun setCurrentOrderText(
        text: CharSequence,
        animated: Boolean
    ) {
        if (text == this.currentText) {
            return
        }
        currentText = text
        val icon = findViewById<ImageView>(R.id.header_icon)
        // Set before animating, so in animated mode the truck icon is what slides out and back.
        icon.setImageResource(R.drawable.ic_truck_current_order)
        applyColor(textColorRes)
        // Null keeps the truck icon through the slide-in.
        updateContent(text, animated, null)
    }

    fun setTextAndIcon(
        text: CharSequence,
        animated: Boolean,
        iconRes: Int
    ) {
        if (text == this.currentText) {
            return
        }
        currentText = text
        val icon = findViewById<ImageView>(R.id.header_icon)
        // When animated, the truck icon shows first and iconRes is only applied by animateIconIn
        // after the out-slide; color is not reapplied on this path.
        icon.setImageResource(if (animated) R.drawable.ic_truck_current_order else iconRes)
        updateContent(text, animated, iconRes)
    }

    fun setTextColor(colorRes: Int) {
        // Only the label is tinted, not the icon, and the resource is not stored.
        val color = ResourcesCompat.getColor(resources, colorRes, context.theme)
        labelView.setTextColor(color)
    }

    companion object {
        /**
         * Bounds for the distance-based clamp in updateContent.
         */
        private const val MIN_ANIMATION_DURATION: Long = 600
        private const val MAX_ANIMATION_DURATION: Long = 600
    }
}
