/*
 * Draws a numeric EditText as a row of pinCount rounded boxes, one character per box, with each
 * empty box showing the matching character of pinValue in the hint color. Colors, count, size and
 * spacing come from setters or from XML attributes read in initAttributes, and each setter updates
 * its Paint, the hint string or the layout. onMeasure fixes the width from pinSize, pinCount and
 * pinSpacing, and onDraw then derives pinSize from the actual width before drawing. Touches move
 * the cursor to the end.
 */
package com.raltarel.android.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.text.InputFilter
import android.text.InputType
import android.util.AttributeSet
import android.view.ActionMode
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import app.delivery.DisplayUtils
import com.raltarel.android.R

/**
 * Custom [EditText] that looks like a PIN input box.
 */
class PinEntryEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = R.attr.editTextStyle
) : EditText(context, attrs, defStyle) {

    var pinBackgroundColor = defaultBackgroundColor
        set(value) {
            field = value
            backgroundPaint.color = field
        }

    var pinBorderColor = defaultBorderColor
        set(value) {
            field = value
            borderPaint.color = field
        }

    var pinHintColor = defaultHintColor
        set(value) {
            field = value
            hintPaint.color = field
        }

    var pinCount = 4
        set(value) {
            field = value
            // Rebuilds the hint as pinCount zeros, so pinCount 6 gives "000000" and onDraw can
            // take one hint character per box.
            pinValue = String(CharArray(field) { '0' })
            invalidate()
        }

    var pinSize = defaultSize
        set(value) {
            field = value
            requestLayout()
        }

    var pinSpacing = defaultSpacing
        set(value) {
            field = value
            requestLayout()
        }

    private var pinValue = "0000"

    private var backgroundPaint = Paint()
    private var borderPaint = Paint()
    private var hintPaint = Paint()

    private val textBounds = Rect()
    private val pinRect = RectF()

    init {
        setBackgroundResource(0)

        setOnTouchListener { view, motionEvent -> handleTouch(view, motionEvent) }

        inputType = InputType.TYPE_CLASS_NUMBER
        borderPaint.style = Paint.Style.STROKE
        borderPaint.strokeWidth = DisplayUtils.dpToPxFloat(1f)
        borderPaint.strokeCap = Paint.Cap.ROUND

        backgroundPaint.color = pinBackgroundColor
        borderPaint.color = pinBorderColor
        // Copies the text paint, including size and typeface, so hint digits look like typed
        // digits except for their color.
        hintPaint.set(paint)
        hintPaint.color = pinHintColor
        filters = arrayOf(InputFilter.LengthFilter(pinCount))

        initAttributes(attrs)
    }

    /**
     * Runs the inherited touch handling and returns its result. The cursor move is posted so it
     * runs after that handling has placed the selection at the touch point.
     */
    private fun handleTouch(view: View, motionEvent: MotionEvent): Boolean {
        post { moveCursorToEnd() }
        return super.onTouchEvent(motionEvent)
    }

    private fun initAttributes(attrs: AttributeSet?) {
        if (attrs == null) {
            return
        }
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.PinEntryEditText)

        pinBackgroundColor = typedArray.getColor(0, defaultBackgroundColor)

        pinBorderColor = typedArray.getColor(1, defaultBorderColor)

        // Copying the text paint also overwrites hintPaint's color, so the hint color has to be
        // assigned after this line.
        hintPaint.set(paint)

        pinHintColor = typedArray.getColor(3, defaultHintColor)

        pinCount = typedArray.getInt(2, 4)

        pinValue = String(CharArray(pinCount) { '0' })

        // Limit input length
        filters = arrayOf(InputFilter.LengthFilter(pinCount))

        pinSpacing = typedArray.getDimensionPixelSize(5, defaultSpacing)

        pinSize = typedArray.getDimensionPixelSize(4, defaultSize)

        // The TypedArray must not be read after it is recycled.
        typedArray.recycle()
    }

    private fun moveCursorToEnd() {
        setSelection(text.length)
    }

    override fun onDraw(canvas: Canvas) {
        // Recalculate the pin size with the available space
        val availableWidth = width - paddingEnd - paddingStart
        // With a width of 200, no padding, spacing 8 and 4 boxes, each box is (200 - 24) / 4 = 44.
        // A negative spacing makes each gap as wide as a box, so each box is 200 / 7 = 28.
        pinSize = if (pinSpacing >= 0) {
            (availableWidth - pinSpacing * (pinCount - 1)) / pinCount
        } else {
            availableWidth / (pinCount * 2 - 1)
        }

        // Only the first hint character is measured. Its width centers the text in every box, and
        // its height sets the baseline, e.g. height 100, paddingBottom 10, textHeight 20 gives 65.
        paint.getTextBounds(pinValue, 0, 1, textBounds)
        val stringCenterOffsetX = (pinSize - textBounds.width()) / 2
        val textHeight = textBounds.height()
        val centerY = (height + paddingBottom + textHeight) / 2f

        // The 1px inset keeps the stroked border inside the view; onMeasure adds 2px to the width
        // for it.
        var left = paddingStart + 1f
        var bottom = height - paddingBottom - 1f
        val top = paddingTop + 1f

        for (i in 0 until pinCount) {
            pinRect.set(left, top, left + pinSize, bottom)

            canvas.drawRoundRect(pinRect, cornerRadius, cornerRadius, backgroundPaint)
            canvas.drawRoundRect(pinRect, cornerRadius, cornerRadius, borderPaint)

            if (i < text.length) {
                canvas.drawText(text, i, i + 1, left + stringCenterOffsetX, centerY, paint)
            } else {
                canvas.drawText(pinValue, i, i + 1, left + stringCenterOffsetX, centerY, hintPaint)
            }

            // With a negative spacing the step is two box widths, which leaves a gap equal to one
            // box.
            left += if (pinSpacing < 0) {
                pinSize * 2
            } else {
                pinSize + pinSpacing
            }
        }
    }

    /**
     * Forces an exact width. For example, no padding, pinSize 100, spacing 20 and 4 boxes give 400
     * + 60 + 2 = 462. The height spec is passed through unchanged.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(
            MeasureSpec.makeMeasureSpec(
                (paddingStart + paddingEnd + pinSize * pinCount + (pinCount - 1) * pinSpacing) + 2,
                MeasureSpec.EXACTLY
            ),
            heightMeasureSpec
        )
    }

    override fun setCustomSelectionActionModeCallback(actionModeCallback: ActionMode.Callback) {
        throw RuntimeException("setCustomSelectionActionModeCallback() not supported.")
    }

    companion object {

        /**
         * The background color for the PIN box.
         */
        private val defaultBackgroundColor = Color.parseColor("#F8F8F8")

        /**
         * The border color for the PIN box.
         */
        private val defaultBorderColor = Color.parseColor("#CCCCCC")

        /**
         * The hint color for the PIN value.
         */
        private val defaultHintColor = Color.parseColor("#999999")

        /**
         * The spacing between the PIN boxes.
         */
        private val defaultSpacing = DisplayUtils.dpToPxFloat(8f).toInt()

        /**
         * The size of the PIN box.
         */
        private val defaultSize = DisplayUtils.dpToPxFloat(36f).toInt()

        /**
         * The radius of the edge of the PIN box.
         */
        private val cornerRadius = DisplayUtils.dpToPxFloat(4f)
    }
}
