/*
 * Shows a message as a bar that slides up into view and back down out of it, driven by
 * updateMessage and by the scroll direction of an attached list. updateMessage either hides the
 * bar, shows it for the first time, re-renders in place when the sendCorrelationId matches, or
 * slides out and back in with new content. The flags visible and pendingShow are shared by show,
 * animateOut and onMeasure, so a show requested before the first measure runs again once a height
 * exists. The held message is kept across state saves through SavedState.
 */
package com.raltarel.android.ui.feature.storefront

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import androidx.recyclerview.widget.RecyclerView
import app.command.ScrollDirection
import com.raltarel.android.model.Message
import com.raltarel.android.ui.container.PMLContainerView

class BarMessageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : PMLContainerView(context, attrs, defStyleAttr) {
    /**
     * Last message given to updateMessage, or null after a null update; onSwipe only brings the
     * bar back while this is set.
     */
    private var currentMessage: Message? = null
    private var visible: Boolean = true
    /**
     * Set when show runs before any height is known; onMeasure calls show again on a later pass.
     */
    private var pendingShow: Boolean = false

    fun updateMessage(message: Message?) {
        if (message == null) {
            animateOut {
                visibility = View.GONE
            }
        } else if (currentMessage == null) {
            renderMessage(message)
            show()
        } else if (currentMessage?.sendCorrelationId == message.sendCorrelationId) {
            // Update current view, new pml
            renderMessage(message)
        } else {
            animateOut {
                // By the time this end action runs, currentMessage has already been set to the new
                // message below, so the new content is rendered, not the old.
                renderMessage(currentMessage ?: message)
                show()
            }
        }

        currentMessage = message
    }

    /** Follows a category list (StorefrontFragment): scrolling up shows the bar, scrolling down hides it. */
    val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            // A negative dy means the list moved toward its top, so dy = -12 gives UP; dy = 0 is
            // ignored.
            if (dy != 0) onSwipe(if (dy < 0) ScrollDirection.UP else ScrollDirection.DOWN)
        }
    }

    fun onSwipe(direction: ScrollDirection) {
        when (direction) {
            ScrollDirection.UP -> if (!visible && currentMessage != null) show()
            ScrollDirection.DOWN -> if (visible) animateOut { visibility = View.GONE }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // measuredHeight here still holds the previous pass's value, so a pending show waits until
        // one measure has completed.
        if (measuredHeight != 0 && pendingShow) {
            show()
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    private fun show() {
        visibility = View.VISIBLE

        if (measuredHeight == 0) {
            // Not measured yet; onMeasure shows it once a height is known
            pendingShow = true
        } else {
            pendingShow = false
            // Starts one full height below its place and slides to 0, so a bar 120 px tall moves
            // from 120 to 0 over 150 ms.
            translationY = measuredHeight.toFloat()
            visible = true

            this.animate().translationY(0f)
                .setInterpolator(DecelerateInterpolator())
                .setDuration(150)
                .start()
        }
    }

    private fun animateOut(onEnd: () -> Unit) {
        translationY = 0f
        // Cleared at once rather than at the end, so further DOWN swipes during the slide don't
        // start it again.
        visible = false

        // The end action runs only if the animation ends normally, not if it is cancelled.
        this.animate().withEndAction(onEnd).translationY(this.height.toFloat())
            .setInterpolator(AccelerateInterpolator())
            .setDuration(150)
            .start()
    }

    /**
     * Only the stored message comes back and nothing is rendered here; a state of any other type
     * clears the message.
     */
    override fun onRestoreInstanceState(state: Parcelable?) {
        (state as? SavedState?)?.also {
            currentMessage = it.message
            super.onRestoreInstanceState(it.superState)
        } ?: kotlin.run {
            currentMessage = null
            super.onRestoreInstanceState(null)
        }
    }

    override fun onSaveInstanceState(): Parcelable? {
        val superState = super.onSaveInstanceState()
        return SavedState(superState).also {
            it.message = currentMessage
        }
    }

    private fun renderMessage(message: Message) {
        render(message.content, PMLContainerView.SizeFlexibility.HEIGHT)
    }

    private class SavedState : BaseSavedState {
        var message: Message? = null

        constructor(superState: Parcelable?) : super(superState)

        private constructor(source: Parcel) : super(source) {
            message = source.readParcelable(Message::class.java.classLoader)
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            // Superclass fields are written first, then the message, and the Parcel constructor
            // reads them in the same order.
            super.writeToParcel(out, flags)
            out.writeParcelable(message, flags)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<SavedState> {
                override fun createFromParcel(source: Parcel): SavedState {
                    return SavedState(source)
                }

                override fun newArray(size: Int): Array<SavedState?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }
}
