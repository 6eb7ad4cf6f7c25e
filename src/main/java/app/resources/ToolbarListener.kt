package app.resources

import com.google.android.material.appbar.AppBarLayout
import kotlin.math.abs

/**
 * Turns an AppBarLayout's scroll offsets into collapse states and reports each change of state
 * once. [offset] is how many pixels before the full scroll range the bar already counts as
 * collapsed.
 */
abstract class ToolbarListener(private val offset: Int) : AppBarLayout.OnOffsetChangedListener {

    enum class State {
        EXPANDED,
        COLLAPSED,
        MOVING_UP,
        MOVING_DOWN,
    }

    private var currentState: State? = null

    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        val newState = when {
            verticalOffset == 0 -> State.EXPANDED
            abs(verticalOffset) >= appBarLayout.totalScrollRange - offset -> State.COLLAPSED
            // Leaving the collapsed state means the content is scrolled back down.
            currentState == State.COLLAPSED || currentState == State.MOVING_DOWN -> State.MOVING_DOWN
            else -> State.MOVING_UP
        }
        if (newState != currentState) {
            currentState = newState
            onStateChanged(appBarLayout, newState)
        }
    }

    abstract fun onStateChanged(appBarLayout: AppBarLayout, state: State)
}
