/*
 * A clickable header that inflates a text and icon layout through view binding and tints both with
 * one color resource. In init, styled attributes set the color, a font asset path, a pixel text
 * size and whether letter spacing follows that size. setText shows new text, reapplies the stored
 * color and makes the icon visible, and does nothing when the text equals the last one.
 */
package com.raltarel.android.ui.widget.slotheader

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import com.raltarel.android.R
import app.ui.binding.DeliverySlotHeaderBinding
import io.github.inflationx.calligraphy3.TypefaceUtils
import app.delivery.DisplayUtils
import app.delivery.TypefaceCache

class DeliverySlotHeaderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {

    private val binding: DeliverySlotHeaderBinding
    private var currentText: CharSequence? = null
    private var textColorRes: Int = R.color.basic_green

    init {
        isClickable = true
        binding = DeliverySlotHeaderBinding.inflate(LayoutInflater.from(context), this, true)

        attrs?.let {
            val typedArray = context.theme.obtainStyledAttributes(it, R.styleable.DeliverySlotHeaderView, 0, 0)

            // Index 0 overrides the default basic_green; setText reapplies whatever is stored
            // here.
            textColorRes = typedArray.getResourceId(0, textColorRes)

            // Index 3 has an effect only when index 2 gives a nonzero size.
            val applyLetterSpacing = typedArray.getBoolean(3, false)
            typedArray.getString(1)?.also {
                binding.headerText.typeface = TypefaceUtils.load(resources.assets, it)
            }
            typedArray.getDimensionPixelSize(2, 0).let {
                if (it != 0) {
                    binding.headerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, it.toFloat())
                    if (applyLetterSpacing) {
                        // The pixel size is converted back to dp before scaleCurve, so spacing
                        // follows dp size.
                        binding.headerText.letterSpacing = TypefaceCache.scaleCurve(DisplayUtils.pxToDp(it).toFloat())
                    }
                }
            }

            typedArray.recycle()
        }

        applyColor(textColorRes)
    }

    private fun applyColor(colorRes: Int) {
        val color = ResourcesCompat.getColor(resources, colorRes, context.theme)
        binding.headerText.setTextColor(color)
        binding.headerIcon.setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
    }

    fun setText(text: CharSequence) {
        // Equal text skips the recolor too, so a color set through setTextColor stays until the
        // text changes.
        if (text == currentText) {
            return
        }

        currentText = text

        applyColor(textColorRes)

        binding.headerText.text = text
        binding.headerIcon.visibility = View.VISIBLE
    }

    fun setTextColor(colorRes: Int) {
        // The resource is not stored, so the next distinct setText restores textColorRes.
        applyColor(colorRes)
    }

}
