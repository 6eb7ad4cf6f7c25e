/*
 * Displays an editable quantity with three buttons around a counter. Setup inflates the layout,
 * caches two dimensions and tints the add and remove icons. setQuantity shows the number and
 * enables the forward button only for a positive quantity. showLoading swaps the number for a
 * progress bar and disables that button, which stays disabled until the next setQuantity.
 * animateIn and animateOut run 200 ms animations that move the buttons between their laid-out
 * place and an offset, half-scaled, faded place. The offsets are derived from counterSize and
 * spacing, and reverse shifts every horizontal offset right by half the counter size.
 */
package com.raltarel.android.ui.widget.stepper

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import com.raltarel.android.R
import com.raltarel.android.util.DimensionUtils
import extensions.inflateView

/**
 * A view for quantity editing
 */
class StepperView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Counter size in pixels, read once in init; the base for every animation offset.
     */
    private var counterSize: Float = 0f
    /**
     * Gap in pixels, also used in the offsets.
     */
    private var spacing: Float = 0f

    init {
        // Inflation must come first, since every findViewById below and in the methods expects
        // these children.
        inflateView(R.layout.include_stepper, true)
        counterSize = resources.getDimension(R.dimen.product_tile_counter_size)
        spacing = resources.getDimension(R.dimen.spacing_6)

        // The add icon is tinted grey_3 and the remove icon green_1 once, here; later state
        // changes only retint the forward button.
        ViewCompat.setBackgroundTintList(findViewById<AppCompatImageView>(R.id.addIcon),
                ColorStateList.valueOf(ContextCompat.getColor(context, R.color.grey_3)))

        ViewCompat.setBackgroundTintList(findViewById<AppCompatImageView>(R.id.removeIcon),
                ColorStateList.valueOf(ContextCompat.getColor(context, R.color.green_1)))
    }

    /**
     * For example, 3 shows "3" and enables the forward button tinted grey_3, while 0 or any
     * negative value disables it and tints it grey_2.
     */
    fun setQuantity(quantity: Int) {
        findViewById<TextView>(R.id.txt_quantity).text = quantity.toString()
        findViewById<TextView>(R.id.txt_quantity).visibility = View.VISIBLE
        findViewById<ProgressBar>(R.id.pb_loading_quantity).visibility = View.GONE

        if (quantity > 0) {
            enableButton()
        } else {
            disableButton()
        }
    }

    /**
     * This only disables the forward button; setQuantity is the only method here that enables it
     * again.
     */
    fun showLoading() {
        findViewById<ProgressBar>(R.id.pb_loading_quantity).visibility = View.VISIBLE
        findViewById<TextView>(R.id.txt_quantity).visibility = View.GONE
        disableButton()
    }

    /**
     * Each button starts offset, half-scaled and at half alpha, then all move together to their
     * laid-out place at full scale. With counterSize 40 and spacing 6, the remove button starts at
     * x -23, the forward button at x 0 and the rewind button at x -46, all at y -17; with reverse
     * true each x gains 20, giving -3, 20 and -26. The single-value pivot animators move each
     * pivot to the left edge and vertical middle, so scaling grows from there.
     */
    fun animateIn(reverse: Boolean) {
        val displacement = if (reverse) counterSize / 2 else 0f
        val set = AnimatorSet()
        set.playTogether(
                ObjectAnimator.ofFloat(findViewById<FrameLayout>(R.id.forwardButton), "pivotX", 0f),
                ObjectAnimator.ofFloat(findViewById<FrameLayout>(R.id.forwardButton), "pivotY",
                        findViewById<FrameLayout>(R.id.forwardButton).height / 2f),
                ObjectAnimator.ofFloat(findViewById<FrameLayout>(R.id.rewindButton), "pivotX", 0f),
                ObjectAnimator.ofFloat(findViewById<FrameLayout>(R.id.rewindButton), "pivotY",
                        findViewById<FrameLayout>(R.id.rewindButton).height / 2f),
                ObjectAnimator.ofFloat(findViewById<FrameLayout>(R.id.removeButton), "pivotX", 0f),
                ObjectAnimator.ofFloat(findViewById<FrameLayout>(R.id.removeButton), "pivotY",
                        findViewById<FrameLayout>(R.id.removeButton).height / 2f),
                ObjectAnimator.ofFloat(findViewById<FrameLayout>(R.id.removeButton), "translationX",
                        -counterSize / 2 - spacing / 2 + displacement, 0f),
                ObjectAnimator.ofFloat(findViewById<FrameLayout>(R.id.removeButton), "translationY",
                        -counterSize / 2 + spacing / 2, 0f),
                ObjectAnimator.ofFloat(findViewById<FrameLayout>(R.id.forwardButton), "translationX",
                        displacement, 0f),
                ObjectAnimator.ofFloat(findViewById<FrameLayout>(R.id.forwardButton), "translationY",
                        -counterSize / 2 + spacing / 2, 0f),
                ObjectAnimator.ofFloat(findViewById<FrameLayout>(R.id.rewindButton), "translationX",
                        -counterSize - spacing + displacement, 0f),
                ObjectAnimator.ofFloat(findViewById<FrameLayout>(R.id.rewindButton), "translationY",
                        -counterSize / 2 + spacing / 2, 0f),
                ObjectAnimator.ofFloat(findViewById<FrameLayout>(R.id.rewindButton), "scaleY", 0.5f, 1f),
                ObjectAnimator.ofFloat(findViewById<FrameLayout>(R.id.rewindButton), "scaleX", 0.5f, 1f),
                ObjectAnimator.ofFloat(findViewById<FrameLayout>(R.id.forwardButton), "scaleY", 0.5f, 1f),
                ObjectAnimator.ofFloat(findViewById<FrameLayout>(R.id.forwardButton), "scaleX", 0.5f, 1f),
                ObjectAnimator.ofFloat(findViewById<FrameLayout>(R.id.removeButton), "scaleY", 0.5f, 1f),
                ObjectAnimator.ofFloat(findViewById<FrameLayout>(R.id.removeButton), "scaleX", 0.5f, 1f),
                ObjectAnimator.ofFloat(findViewById<FrameLayout>(R.id.rewindButton), "alpha", 0.5f, 1f),
                ObjectAnimator.ofFloat(findViewById<FrameLayout>(R.id.forwardButton), "alpha", 0.5f, 1f),
                ObjectAnimator.ofFloat(findViewById<FrameLayout>(R.id.removeButton), "alpha", 0.5f, 1f)
        )
        // One duration applies to all the animators in the set, so they start and end together.
        set.duration = 200
        set.start()
    }

    /**
     * Mirrors animateIn in reverse, with two differences: y ends at -counterSize/2 without the
     * spacing term, and alpha ends at 0, not 0.5. No pivot is set here, so scaling uses whatever
     * pivot the buttons currently have, such as the one animateIn leaves.
     */
    fun animateOut(listener: Animator.AnimatorListener, reverse: Boolean) {
        val displacement = if (reverse) counterSize / 2 else 0f
        val set = AnimatorSet()
        set.playTogether(
                ObjectAnimator.ofFloat(findViewById<FrameLayout>(R.id.removeButton), "translationX",
                        0f, -counterSize / 2 - spacing / 2 + displacement),
                ObjectAnimator.ofFloat(findViewById<FrameLayout>(R.id.removeButton), "translationY",
                        0f, -counterSize / 2),
                ObjectAnimator.ofFloat(findViewById<FrameLayout>(R.id.forwardButton), "translationX",
                        0f, displacement),
                ObjectAnimator.ofFloat(findViewById<FrameLayout>(R.id.forwardButton), "translationY",
                        0f, -counterSize / 2),
                ObjectAnimator.ofFloat(findViewById<FrameLayout>(R.id.rewindButton), "translationX",
                        0f, -counterSize - spacing + displacement),
                ObjectAnimator.ofFloat(findViewById<FrameLayout>(R.id.rewindButton), "translationY",
                        0f, -counterSize / 2),
                ObjectAnimator.ofFloat(findViewById<FrameLayout>(R.id.rewindButton), "scaleY", 1f, 0.5f),
                ObjectAnimator.ofFloat(findViewById<FrameLayout>(R.id.rewindButton), "scaleX", 1f, 0.5f),
                ObjectAnimator.ofFloat(findViewById<FrameLayout>(R.id.forwardButton), "scaleY", 1f, 0.5f),
                ObjectAnimator.ofFloat(findViewById<FrameLayout>(R.id.forwardButton), "scaleX", 1f, 0.5f),
                ObjectAnimator.ofFloat(findViewById<FrameLayout>(R.id.removeButton), "scaleY", 1f, 0.5f),
                ObjectAnimator.ofFloat(findViewById<FrameLayout>(R.id.removeButton), "scaleX", 1f, 0.5f),
                ObjectAnimator.ofFloat(findViewById<FrameLayout>(R.id.rewindButton), "alpha", 1f, 0f),
                ObjectAnimator.ofFloat(findViewById<FrameLayout>(R.id.forwardButton), "alpha", 1f, 0f),
                ObjectAnimator.ofFloat(findViewById<FrameLayout>(R.id.removeButton), "alpha", 1f, 0f)
        )
        set.duration = 200
        // The caller's listener is how it learns the buttons have faded out; they stay at alpha 0
        // until animateIn runs again.
        set.addListener(listener)
        set.start()
    }

    /**
     * The grey_2 tint and the disabled state always change together, here and in enableButton.
     */
    private fun disableButton() {
        ViewCompat.setBackgroundTintList(findViewById<FrameLayout>(R.id.forwardButton),
                ColorStateList.valueOf(ContextCompat.getColor(findViewById<FrameLayout>(R.id.forwardButton).context,
                        R.color.grey_2)))
        findViewById<FrameLayout>(R.id.forwardButton).isEnabled = false
    }

    private fun enableButton() {
        ViewCompat.setBackgroundTintList(findViewById<FrameLayout>(R.id.forwardButton),
                ColorStateList.valueOf(ContextCompat.getColor(findViewById<FrameLayout>(R.id.forwardButton)
                        .context, R.color.grey_3)))
        findViewById<FrameLayout>(R.id.forwardButton).isEnabled = true
    }

}
