package gesture

import android.annotation.SuppressLint
import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import kotlin.math.abs

/**
 * Touch listener that reports horizontal swipes (a fling mostly sideways) as [onSwipeLeft] /
 * [onSwipeRight]. Touches are also passed on to [views], so the lists under it keep scrolling.
 */
abstract class GestureListener(context: Context) : View.OnTouchListener {

    val views: MutableList<View> = ArrayList()

    private val detector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(e: MotionEvent) = true

        override fun onFling(e1: MotionEvent, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            val dx = e2.x - e1.x
            if (abs(dx) <= abs(e2.y - e1.y) || abs(dx) < SWIPE_DISTANCE) return false
            if (dx < 0) onSwipeLeft() else onSwipeRight()
            return true
        }
    })

    abstract fun onSwipeLeft()

    abstract fun onSwipeRight()

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        val swiped = detector.onTouchEvent(event)
        views.forEach { val copy = MotionEvent.obtain(event); it.dispatchTouchEvent(copy); copy.recycle() }
        return swiped
    }

    companion object {
        private const val SWIPE_DISTANCE = 100
    }
}
