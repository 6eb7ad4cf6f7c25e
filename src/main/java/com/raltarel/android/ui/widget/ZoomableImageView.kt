package com.raltarel.android.ui.widget

import android.content.Context
import android.graphics.Matrix
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import androidx.appcompat.widget.AppCompatImageView

/**
 * An image view the user can pinch to zoom (between 1x and [MAX_SCALE], around the pinch);
 * resetZoom() shows the whole image again.
 */
class ZoomableImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatImageView(context, attrs) {

    private val zoom = Matrix()

    var scale: Float = 1f
        private set

    private val detector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            zoomBy(detector.scaleFactor, detector.focusX, detector.focusY)
            return true
        }
    })

    /**
     * Scales by [factor] around the point (x, y), kept between 1x and [MAX_SCALE].
     */
    fun zoomBy(factor: Float, x: Float, y: Float) {
        val target = (scale * factor).coerceIn(1f, MAX_SCALE)
        zoom.postScale(target / scale, target / scale, x, y)
        scale = target
        applyZoom()
    }

    fun resetZoom() {
        zoom.reset()
        scale = 1f
        applyZoom()
    }

    private fun applyZoom() {
        // At 1x the image is fitted as the scale type says; zoomed, the matrix draws it.
        if (scale == 1f) {
            zoom.reset()
            scaleType = ScaleType.FIT_CENTER
        } else {
            scaleType = ScaleType.MATRIX
            val fitted = Matrix()
            drawable?.let {
                val bounds = android.graphics.RectF(0f, 0f, it.intrinsicWidth.toFloat(), it.intrinsicHeight.toFloat())
                fitted.setRectToRect(bounds, android.graphics.RectF(0f, 0f, width.toFloat(), height.toFloat()), Matrix.ScaleToFit.CENTER)
            }
            fitted.postConcat(zoom)
            imageMatrix = fitted
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        detector.onTouchEvent(event)
        // While zoomed the image keeps the gesture, so the pager does not turn the page.
        parent?.requestDisallowInterceptTouchEvent(scale > 1f || event.pointerCount > 1)
        return true
    }

    companion object {
        const val MAX_SCALE = 4f
    }
}
