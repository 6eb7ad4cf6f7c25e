/*
 * A list row built on ConstraintLayout that inflates an icon, title, value text, divider and
 * trailing arrow, set up from styled XML attributes or from setters. Error and highlight colors
 * are read once from attributes during construction. The two animate methods blend from the
 * title's current text color to one of those colors over 300 ms. resetColors clears the icon tints
 * and puts back the grey text colors.
 */
package com.raltarel.android.ui.feature.checkout

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import com.raltarel.android.R
import extensions.inflateView
import kotlinx.android.synthetic.main.view_user_info_row.view.*
import kotlin.properties.Delegates

class CheckoutInfoRowView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    ConstraintLayout(context, attrs, defStyle) {
  /**
   * Delegates.notNull throws IllegalStateException if read before it is set. Both colors are set
   * only when attrs is non-null, so the animate methods need a view created with attributes.
   */
  private var errorColor: Int by Delegates.notNull()
  private var highlightColor: Int by Delegates.notNull()

  init {
    inflateView(R.layout.view_user_info_row, true)
    minHeight = resources.getDimensionPixelSize(R.dimen.item_row_height)
    if (attrs != null) {
      val typedArray = context.theme.obtainStyledAttributes(attrs, R.styleable.CheckoutInfoRowView, defStyle, 0)
      try {
        // The numbers are positions in the CheckoutInfoRowView styleable array. When the attribute
        // is absent, the arrow and the divider default to visible.
        img_next_screen.visibility = if (typedArray.getBoolean(6, true)) View.VISIBLE
        else View.GONE
        divider.visibility = if (typedArray.getBoolean(5, true)) View.VISIBLE
        else View.GONE
        iv_info_icon.setImageDrawable(typedArray.getDrawable(2))
        // A missing title becomes an empty string, so setTitle hides the title view.
        setTitle(typedArray.getText(3)?.toString().orEmpty())
        txt_property_value.text = typedArray.getText(4)
        errorColor = typedArray.getColor(
          0,
          ResourcesCompat.getColor(resources, R.color.color_primary, context.theme),
        )
        highlightColor = typedArray.getColor(
          1,
          ResourcesCompat.getColor(resources, R.color.color_primary, context.theme),
        )
      } finally {
        // The recycle call sits in finally, so the TypedArray is released even if a read throws.
        typedArray.recycle()
      }
    }
  }

  fun setImageIcon(@DrawableRes drawableRes: Int) {
    setImageIcon(ResourcesCompat.getDrawable(resources, drawableRes, context.theme))
  }

  fun setImageIcon(drawable: Drawable?) {
    iv_info_icon.setImageDrawable(drawable)
  }

  fun setTitle(@StringRes title: Int) {
    setTitle(resources.getString(title))
  }

  fun setTitle(title: String) {
    txt_property_name.text = title
    // A blank title such as "  " uses GONE rather than INVISIBLE, so it takes up no space in the
    // layout.
    txt_property_name.visibility = if (title.isNotBlank()) View.VISIBLE else View.GONE
  }

  fun setValue(value: String) {
    txt_property_value.text = value
  }

  fun setDividerVisible(visible: Boolean) {
    divider.visibility = if (visible) View.VISIBLE else View.GONE
  }

  fun setImageIconColor(@ColorRes colorRes: Int) {
    // SRC_ATOP tints only the icon's opaque pixels and keeps its transparency.
    iv_info_icon.setColorFilter(ResourcesCompat.getColor(resources, colorRes, context.theme), PorterDuff.Mode.SRC_ATOP)
  }

  fun setValueColor(@ColorRes colorRes: Int) {
    txt_property_value.setTextColor(ResourcesCompat.getColor(resources, colorRes, context.theme))
  }

  fun animateToErrorColor() {
    // The value text also starts from the title's color, so a value in another color jumps to it
    // on the first frame.
    ValueAnimator.ofObject(
      ArgbEvaluator(),
      txt_property_name.currentTextColor,
      errorColor,
    ).apply {
      addUpdateListener {
        txt_property_name.setTextColor(it.animatedValue as Int)
        txt_property_value.setTextColor(it.animatedValue as Int)
      }
    }.setDuration(300).start()
  }

  fun animateToHighlightColor() {
    // Unlike the error animation, this one also tints the leading icon and the trailing arrow with
    // each frame's color.
    ValueAnimator.ofObject(
      ArgbEvaluator(),
      txt_property_name.currentTextColor,
      highlightColor,
    ).apply {
      addUpdateListener {
        iv_info_icon.setColorFilter(it.animatedValue as Int, PorterDuff.Mode.SRC_ATOP)
        txt_property_name.setTextColor(it.animatedValue as Int)
        txt_property_value.setTextColor(it.animatedValue as Int)
        img_next_screen.setColorFilter(it.animatedValue as Int, PorterDuff.Mode.SRC_ATOP)
      }
    }.setDuration(300).start()
  }

  fun resetColors() {
    iv_info_icon.clearColorFilter()
    txt_property_name.setTextColor(ResourcesCompat.getColor(resources, R.color.grey_3, context.theme))
    txt_property_value.setTextColor(ResourcesCompat.getColor(resources, R.color.grey_5, context.theme))
    img_next_screen.clearColorFilter()
  }
}
