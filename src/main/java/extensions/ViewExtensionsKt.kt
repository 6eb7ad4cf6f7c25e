/*
 * View helpers for visibility, compound drawables, margins, padding, an animated background color
 * and accessibility headings. Each acts on the view it is called on and applies its change at
 * once.
 */
package extensions

import android.animation.Animator
import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.ViewGroup.MarginLayoutParams
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.Px
import androidx.core.view.ViewCompat

fun View.setVisible() {
    visibility = View.VISIBLE
}

fun View.setGone() {
    visibility = View.GONE
}

fun TextView.setCompoundDrawables(
    @DrawableRes left: Int? = null,
    @DrawableRes top: Int? = null,
    @DrawableRes right: Int? = null,
    @DrawableRes bottom: Int? = null
) {
    // A null id leaves that side empty. All four sides are set together, so any side not passed
    // loses its current drawable.
    val iLeft = left?.let { context.getDrawable(left) }
    val iTop = top?.let { context.getDrawable(top) }
    val iRight = right?.let { context.getDrawable(right) }
    val iBottom = bottom?.let { context.getDrawable(bottom) }

    setCompoundDrawablesWithIntrinsicBounds(iLeft, iTop, iRight, iBottom)
}


fun View.setMargins(@Px left: Int = 0, @Px top: Int = 0, @Px right: Int = 0, @Px bottom: Int = 0) {
    // A view without layout params gets wrap-content margin params. Params of another type keep
    // their margins but are still reassigned. Unlike applyPadding, sides not passed are reset to
    // 0.
    val params = layoutParams ?: MarginLayoutParams(WRAP_CONTENT, WRAP_CONTENT)
    if (params is MarginLayoutParams) {
        params.leftMargin = left
        params.topMargin = top
        params.rightMargin = right
        params.bottomMargin = bottom
    }
    layoutParams = params
}

fun View.animateBackgroundColor(
    startColor: Int,
    endColor: Int,
    duration: Long = 400,
    onAnimationEnd: () -> Unit = {}
) {
    // The animator sets the "backgroundColor" property through setBackgroundColor. ArgbEvaluator
    // blends each color channel instead of interpolating the packed int.
    val colorChange = ObjectAnimator.ofObject(
        this,
        "backgroundColor",
        ArgbEvaluator(),
        startColor, endColor
    )

    colorChange.duration = duration
    colorChange.addListener(object : Animator.AnimatorListener {
        override fun onAnimationRepeat(animator: Animator) = Unit
        // The end callback also runs after a cancel, because Android follows onAnimationCancel
        // with onAnimationEnd.
        override fun onAnimationEnd(animator: Animator) = onAnimationEnd.invoke()
        override fun onAnimationCancel(animator: Animator) = Unit
        override fun onAnimationStart(animator: Animator) = Unit
    })
    colorChange.start()
}

/**
 * Replaces only the paddings passed; the others keep their current value.
 */
fun View.applyPadding(
    @Px left: Int = paddingLeft,
    @Px top: Int = paddingTop,
    @Px right: Int = paddingRight,
    @Px bottom: Int = paddingBottom
) {
    setPadding(left, top, right, bottom)
}

/**
 * Marks the view as a heading for accessibility services.
 */
fun markAsHeading(view: View) {
    ViewCompat.setAccessibilityHeading(view, true)
}
