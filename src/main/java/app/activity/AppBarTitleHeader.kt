/*
 * Swaps a toolbar title between two TextViews as the app bar changes state. When the bar
 * collapses, the fake title gets the given text and fades in while the real header fades out. When
 * the bar expands or moves down, the real header fades back in. Each fade lasts 200 ms, and any
 * other state is ignored.
 */
package app.activity

import android.view.View
import android.widget.TextView
import app.resources.ToolbarListener
import com.google.android.material.appbar.AppBarLayout

class AppBarTitleHeader(private var title: String,
                        private var headerTitle: TextView,
                        private var fakeHeaderTitle: TextView) : ToolbarListener(0) {

    private fun hideTitle(header: AppBarTitleHeader) {
        header.headerTitle.visibility = View.INVISIBLE
    }

    private fun hideFakeTitle(header: AppBarTitleHeader) {
        header.fakeHeaderTitle.visibility = View.INVISIBLE
    }

    override fun onStateChanged(appBarLayout: AppBarLayout, state: State) {
        when (state) {
            State.COLLAPSED -> {
                fakeHeaderTitle.alpha = 0f
                fakeHeaderTitle.text = title
                fakeHeaderTitle.visibility = View.VISIBLE
                fakeHeaderTitle.animate().alpha(1f).duration = 200
                // The header is hidden only after its fade ends, so it keeps its place in the
                // layout until then.
                headerTitle.animate().alpha(0f).setDuration(200)
                        .withEndAction { hideTitle(this) }
            }
            State.EXPANDED -> {
                fakeHeaderTitle.text = ""
                headerTitle.visibility = View.VISIBLE
                headerTitle.animate().alpha(1f).duration = 200
            }
            // The fake title is made visible before it fades to 0 so the fade can be seen, then
            // hidden when the fade ends.
            State.MOVING_DOWN -> {
                fakeHeaderTitle.text = ""
                fakeHeaderTitle.visibility = View.VISIBLE
                fakeHeaderTitle.animate().alpha(0f).setDuration(200)
                        .withEndAction { hideFakeTitle(this) }
                headerTitle.visibility = View.VISIBLE
                headerTitle.animate().alpha(1f).duration = 200
            }
            else -> {}
        }
    }
}
