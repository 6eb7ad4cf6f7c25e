/*
 * Shows the field's compound drawables only while it is empty and unfocused, the way a hint is
 * shown, and makes the hint text transparent while the field has focus. The constructor saves the
 * drawables and hint colours given in XML, tints the drawables, and installs text, focus and
 * editor-action listeners that all lead into updateCompoundDrawables. Leaving the field through
 * the Done action or the back key clears focus and notifies the optional OnFocusClearedListener.
 */
package com.raltarel.android.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.raltarel.android.R
import app.ui.AndroidUtils

/**
 * An [EditText] that displays the provided compound drawables like a "regular" hint when
 * no text was entered.
 */
class DrawableHintEditText : EditText {
    /**
     * Hint colours saved at construction, restored whenever focus is lost after the focused state
     * set the hint to transparent.
     */
    private var hintColors: ColorStateList? = null
    /**
     * Saved compound drawables in left, top, right, bottom order; updateCompoundDrawables reads
     * indexes 0 to 3, and the tinting map keeps the list at that size.
     */
    private var drawables: List<Drawable?> = emptyList()
    private var focusClearedListener: OnFocusClearedListener? = null

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, R.attr.editTextStyle)

    @SuppressLint("ClickableViewAccessibility")
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = R.attr.editTextStyle
    ) : super(context, attrs, defStyleAttr) {
        drawables = compoundDrawables.toList()
        hintColors = hintTextColors
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                updateCompoundDrawables(hasFocus())
            }
        })
        // Gaining focus hides both the hint text and the drawables; losing focus restores the
        // saved hint colours and shows the drawables again if the text is empty.
        setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                // Hide the hint while the field has focus
                setHintTextColor(ResourcesCompat.getColor(resources, android.R.color.transparent, this.context.theme))
            } else {
                setHintTextColor(hintColors)
            }
            updateCompoundDrawables(hasFocus)
        }
        // Done is consumed by returning true after focus is cleared and the keyboard hidden; any
        // other action returns false so default handling proceeds.
        setOnEditorActionListener(TextView.OnEditorActionListener { textView, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                textView.clearFocus()
                if (this.context != null) {
                    AndroidUtils.hideKeyboardFromView(this.context, textView)
                }
                focusClearedListener?.onFocusCleared()
                return@OnEditorActionListener true
            }

            false
        })
        applyStyleAttributes(attrs)
    }

    /**
     * Called when a hardware key is dispatched to the view.
     */
    override fun onKeyPreIme(keyCode: Int, event: KeyEvent?): Boolean {
        // Back clears focus and notifies the listener, and the event still falls through to the
        // default handling below.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            clearFocus()
            focusClearedListener?.onFocusCleared()
        }
        return super.onKeyPreIme(keyCode, event)
    }

    fun setOnFocusClearedListener(listener: OnFocusClearedListener) {
        focusClearedListener = listener
    }

    private fun applyStyleAttributes(attrs: AttributeSet?) {
        attrs ?: return

        val typedArray: TypedArray = context.obtainStyledAttributes(attrs, R.styleable.DrawableHintEditText)
        // Index 0 is the first attribute of the DrawableHintEditText styleable; when it is absent,
        // the icons are tinted grey_2.
        val iconTintColor: Int = typedArray.getColor(
            0,
            ResourcesCompat.getColor(resources, R.color.grey_2, context.theme)
        )
        // Null slots stay null; every other drawable gets an SRC_IN filter, which paints it
        // entirely in the tint colour while keeping its alpha shape.
        drawables = drawables.map { originalDrawable ->
            val colorFilterDrawable = originalDrawable?.mutate()
            originalDrawable?.let { drawable ->
                colorFilterDrawable?.let {
                    drawable.colorFilter = PorterDuffColorFilter(iconTintColor, PorterDuff.Mode.SRC_IN)
                }
            }
            colorFilterDrawable
        }
        typedArray.recycle()
        // Shows the tinted drawables right away, so the initial state matches the current focus
        // and text.
        updateCompoundDrawables(hasFocus())
    }

    private fun updateCompoundDrawables(hasFocus: Boolean) {
        // Drawables show only when the field is unfocused and empty, so typing a single character
        // removes them even without focus.
        if (hasFocus || text.isNotEmpty()) {
            setCompoundDrawables(null, null, null, null)
        } else {
            setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], drawables[2], drawables[3])
        }
    }

    interface OnFocusClearedListener {
        fun onFocusCleared()
    }
}
