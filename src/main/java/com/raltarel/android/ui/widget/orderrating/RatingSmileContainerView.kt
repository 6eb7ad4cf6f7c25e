/*
 * Clicks on the three smile icons all go to `onClick`, which records a RatingEmotion, then
 * animates the selected icon to full size and opacity and dims the others. After that it reports
 * `currentState` to the listener. Label visibility comes from the first boolean of the view's
 * styleable at construction and can be changed later through `showLabels`/`hideLabels`.
 */
package com.raltarel.android.ui.widget.orderrating

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.raltarel.android.R
import extensions.inflateView
import com.raltarel.android.model.RatingEmotion

/**
 * A view for displaying smile icons as show in the rating widget.
 * Has functionality for transitioning between selected/deselected states. And a callback
 * mechanism for updating external state based on changes to the UI.
 */
class RatingSmileContainerView(
    context: Context,
    attrs: AttributeSet,
) : LinearLayout(context, attrs), View.OnClickListener {
    /**
     * GET: The current state of the UI that is reflecting the user's input (smile icon selected).
     *
     * SET: NA
     */
    var currentState: RatingEmotion = RatingEmotion.HAPPY
        /**
         * The state starts as HAPPY even though no icon has been animated, and only `onClick`
         * changes it.
         */
        private set

    /**
    * Listener that provides hooks into the user interaction with the widget.
    */
    var listener: Listener? = null
        set(value) {
            field = value
            // Assigning the listener, including assigning null, turns clicking on, which `onClick`
            // checks.
            isClickable = true
        }

    /**
     * The order is sad, neutral, happy, and `updateSelection` walks every entry.
     */
    lateinit var viewsList: List<View>

    init {
        init(attrs)
    }

    /**
     * The init block passes only `attrs`, so the style arguments fall back to 0.
     */
    private fun init(attrs: AttributeSet?, defStyle: Int? = null, defStyleRes: Int? = null) {
        inflateView(R.layout.view_smile_rating, true)

        viewsList = listOf<View>(
            findViewById<ImageView>(R.id.img_sad_smiley),
            findViewById<ImageView>(R.id.img_neutral_smiley),
            findViewById<ImageView>(R.id.img_happy_smiley),
        )

        findViewById<ImageView>(R.id.img_sad_smiley).setOnClickListener(this)
        findViewById<ImageView>(R.id.img_neutral_smiley).setOnClickListener(this)
        findViewById<ImageView>(R.id.img_happy_smiley).setOnClickListener(this)

        attrs?.let {
            val a = context.theme.obtainStyledAttributes(
                attrs,
                R.styleable.RatingSmileContainerView,
                defStyle ?: 0,
                defStyleRes ?: 0,
            )

            try {
                // Index 0 of the styleable defaults to false, so labels are hidden unless the
                // attribute is set.
                if (a.getBoolean(0, false)) {
                    showLabels()
                } else {
                    hideLabels()
                }
            } finally {
                a.recycle()
            }
        }
    }

    /**
     * With `deferred` false the duration is 0, so the icon jumps straight to 0.9 scale and 0.2
     * alpha.
     */
    private fun animateDeselect(view: View, deferred: Boolean) {
        view.animate()
            .scaleX(0.9f)
            .scaleY(0.9f)
            .alpha(0.2f)
            .setDuration(if (deferred) 300 else 0.toLong())
            .start()
    }

    private fun animateSelect(view: View, deferred: Boolean) {
        view.animate()
            .scaleX(1f)
            .scaleY(1f)
            .alpha(1f)
            .setDuration(if (deferred) 300 else 0.toLong())
            .start()
    }

    /**
     * For example, a click on neutral animates neutral to scale 1 and alpha 1, while sad and happy
     * go to 0.9 and 0.2 over 300 ms.
     */
    private fun updateSelection(selectedViewId: Int, animateTransition: Boolean = true) {
        viewsList.forEach {
            if (it.id == selectedViewId) animateSelect(it, animateTransition)
            else animateDeselect(it, animateTransition)
        }
    }

    fun hideLabels() {
        findViewById<TextView>(R.id.first_label).visibility = View.GONE
        findViewById<TextView>(R.id.second_label).visibility = View.GONE
        findViewById<TextView>(R.id.third_label).visibility = View.GONE
    }

    fun showLabels() {
        findViewById<TextView>(R.id.first_label).visibility = View.VISIBLE
        findViewById<TextView>(R.id.second_label).visibility = View.VISIBLE
        findViewById<TextView>(R.id.third_label).visibility = View.VISIBLE
    }

    override fun onClick(clickedView: View) {
        // When `isClickable` is false the click is dropped entirely and the listener is not
        // called.
        if (!isClickable) return

        when (clickedView.id) {
            R.id.img_sad_smiley -> {
                currentState = RatingEmotion.SAD
                updateSelection(clickedView.id)
            }
            R.id.img_neutral_smiley -> {
                currentState = RatingEmotion.NEUTRAL
                updateSelection(clickedView.id)
            }
            R.id.img_happy_smiley -> {
                currentState = RatingEmotion.HAPPY
                updateSelection(clickedView.id)
            }
        }

        // This runs even when the id matched no smile, and then it reports the unchanged state.
        listener?.onRatingSelected(currentState)
    }

    interface Listener {
        fun onRatingSelected(rating: RatingEmotion)
    }
}
