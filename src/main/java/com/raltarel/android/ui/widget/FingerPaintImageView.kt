/*
 * Image view that records touch strokes over its image and can export the image with those strokes
 * drawn in. While inEditMode is set, a touch down inside the displayed image starts a new path.
 * Moves extend the path with smoothed curves kept within the image bounds, and lifting the finger
 * ends it. Each path is stored with its own copy of the current paint. onDraw paints the paths
 * over the image and undo removes the newest one. getDrawable maps the paths back through the
 * inverted image matrix onto a new bitmap at the drawable's intrinsic size.
 */
package com.raltarel.android.ui.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.raltarel.android.R

/**
 * An image view which can be used to display images and allows for finger paints (drawing strokes on image by touch)
 *
 * Stroke color and stroke width can be configured as well as the edit mode (on/off) to lock the current drawing state
 */
class FingerPaintImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    var viewCache = mutableMapOf<Int, View>()

    /**
     * Set only by a down inside the image and cleared by the next down; moves and ups do nothing
     * while it is false.
     */
    private var strokeActive = false
    /**
     * Last accepted point in view coordinates; continueStroke uses it as the curve control point.
     */
    private var lastX = 0f
    private var lastY = 0f
    /**
     * Reused by getMatrixValues so reading the image matrix does not allocate.
     */
    private val matrixBuffer = FloatArray(9)
    /**
     * Minimum movement in pixels on either axis before a move adds to the path.
     */
    private val touchSlop = 4f
    private val paint: Paint = Paint()
    /**
     * Each stroke keeps the paint copy made when it started, so later color or width changes
     * affect only new strokes.
     */
    private val paths = mutableListOf<Pair<Path, Paint>>()

    var inEditMode: Boolean = false
    var strokeColor: Int = Color.WHITE
        set(value) {
            field = value
            paint.color = value
        }
    var strokeWidth: Float = 12f
        set(value) {
            field = value
            paint.strokeWidth = value
        }

    init {

        paint.apply {
            isAntiAlias = true
            isDither = true
            color = strokeColor
            style = Paint.Style.STROKE
            strokeJoin = Paint.Join.ROUND
            strokeCap = Paint.Cap.ROUND
            strokeWidth = this@FingerPaintImageView.strokeWidth
        }

        attrs?.let {
            // The attributes go through the setters above, so they also reach the shared paint.
            context.theme.obtainStyledAttributes(it, R.styleable.FingerPaintImageView, defStyleAttr, defStyleRes).apply {
                try {
                    // Styleable indices: 0 edit mode, 1 stroke color, 2 stroke width
                    strokeColor = getColor(1, Color.WHITE)
                    strokeWidth = getDimension(2, 12f)
                    inEditMode = getBoolean(0, false)
                } finally {
                    recycle()
                }
            }
        }
    }

    override fun getDrawable(): Drawable? {
        return super.getDrawable()?.let {
            // Without strokes the original drawable comes back unchanged; otherwise a new bitmap
            // is built on every call.
            if (!hasStrokes()) return it

            // Paths are stored in view coordinates; removing the padding and then applying the
            // inverted image matrix maps them onto drawable pixels.
            val imageInverseMatrix = Matrix()
            imageMatrix.invert(imageInverseMatrix)
            imageInverseMatrix.preTranslate(-paddingLeft.toFloat(), -paddingTop.toFloat())
            val matrixValues = FloatArray(9)
            imageInverseMatrix.getValues(matrixValues)
            // The inverse scale shrinks stroke widths to match: an image shown at 2x gives 0.5, so
            // a 12 px stroke becomes 6 px in the bitmap.
            val scale = matrixValues[Matrix.MSCALE_X]

            val bitmap = Bitmap.createBitmap(it.intrinsicWidth, it.intrinsicHeight, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            it.draw(canvas)

            val temp = Path()
            val tempPaint = Paint()
            paths.forEach { (first, second) ->
                first.transform(imageInverseMatrix, temp)
                tempPaint.apply {
                    set(second)
                    strokeWidth *= scale
                }
                canvas.drawPath(temp, tempPaint)
            }

            BitmapDrawable(resources, bitmap)
        }
    }

    fun hasStrokes(): Boolean {
        return !paths.isEmpty()
    }

    /** Takes back the last stroke (PhotoEditFragment's undo button). */
    fun undo() {
        paths.removeLastOrNull()
        // removeLastOrNull makes undo with no strokes a no-op that still redraws.
        invalidate()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        paths.forEach {
            // Drawn after the image and in view coordinates, so the strokes sit on top of it.
            canvas?.drawPath(it.first, it.second)
        }
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Outside edit mode, touches are still consumed by the return below, but nothing is
        // recorded.
        if (inEditMode) {
            event?.run {
                when (action) {
                    MotionEvent.ACTION_DOWN -> {
                        startStroke(x, y)
                        invalidate()
                    }
                    MotionEvent.ACTION_MOVE -> {
                        continueStroke(x, y)
                        invalidate()
                    }
                    MotionEvent.ACTION_UP -> {
                        // Adds a last segment ending at the last accepted point.
                        extendPath()
                        invalidate()
                    }
                }
            }
        }
        return true
    }

    private fun extendPath() {
        if (strokeActive) getCurrentPath()?.lineTo(lastX, lastY)
    }

    private fun continueStroke(x: Float, y: Float) {
        val drawable = super.getDrawable() ?: return

        if (!strokeActive) return

        // Matrix indexes 2, 5 and 0 are translate X, translate Y and scale X; for example
        // translate 20, padding 8, scale 2 and width 100 give left 28 and right 228.
        val left = getMatrixValues()[2] + paddingLeft
        val top = getMatrixValues()[5] + paddingTop
        val scale = getMatrixValues()[0]
        val right = left + drawable.intrinsicWidth * scale
        val bottom = top + drawable.intrinsicHeight * scale

        // Points outside the image are pulled to its edge, so a stroke never leaves the image.
        val finalX = x.coerceIn(left, right)
        val finalY = y.coerceIn(top, bottom)

        val dx = Math.abs(finalX - lastX)
        val dy = Math.abs(finalY - lastY)
        if (dx >= touchSlop || dy >= touchSlop) {
            // Curving to the midpoint, with the previous point as control, smooths the line:
            // moving from (10,10) to (20,10) ends the path at (15,10).
            getCurrentPath()?.quadTo(lastX, lastY, (finalX + lastX) / 2, (finalY + lastY) / 2)
            lastX = finalX
            lastY = finalY
        }
    }

    private fun getCurrentPath(): Path? {
        return paths.lastOrNull()?.first
    }

    private fun getMatrixValues(): FloatArray {
        imageMatrix.getValues(matrixBuffer)
        return matrixBuffer
    }

    private fun startStroke(x: Float, y: Float) {
        // Cleared first, so a down outside the image or with no drawable makes later moves and ups
        // do nothing.
        strokeActive = false
        val drawable = super.getDrawable() ?: return

        val left = getMatrixValues()[2] + paddingLeft
        val top = getMatrixValues()[5] + paddingTop
        val scale = getMatrixValues()[0]
        val right = left + drawable.intrinsicWidth * scale
        val bottom = top + drawable.intrinsicHeight * scale

        // A stroke starts only on the displayed image area, computed the same way as in
        // continueStroke.
        if (RectF(left, top, right, bottom).contains(x, y)) {
            paths.add(
                Path().apply {
                    moveTo(x, y)
                } to Paint(paint)
            )
            lastX = x
            lastY = y
            strokeActive = true
        }
    }
}
