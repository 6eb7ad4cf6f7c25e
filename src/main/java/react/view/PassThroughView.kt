/*
 * Hosts React Native content but returns false from onTouchEvent, so touches its child views leave
 * unhandled go back up to the parent instead of stopping here.
 */
package react.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import com.facebook.react.ReactRootView

class PassThroughView(context: Context, attrs: AttributeSet? = null) : ReactRootView(context, attrs) {

    // Never consumes touch events
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return false
    }
}
