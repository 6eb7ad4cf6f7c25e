/*
 * An edit text used as a search bar: a clear icon is placed at the end only while there is text,
 * and taps near the end or start edge become clear or back callbacks on one listener. Tap zones
 * are measured from each icon's intrinsic width plus a fixed padding. Icons must be loaded in init
 * before the first updateCloseIcon, and every text change repeats that update, which is what
 * hasCloseIcon reads.
 */
package com.raltarel.android.ui.widget.search

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatEditText
import com.raltarel.android.R
import app.delivery.DisplayUtils

class SearchEditText @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    private var closeIcon: Drawable? = null
    /**
     * Only its intrinsic width is used here, to size the back tap zone; this class never places it
     * as a drawable.
     */
    private var backIcon: Drawable? = null
    private var listener: SearchListener? = null

    /**
     * Slot 2 is the end slot in start, top, end, bottom order.
     */
    private val hasCloseIcon: Boolean get() = compoundDrawablesRelative[2] != null
    val query: String get() = text.toString()

    init {
        loadIcons(context, attrs)
        updateCloseIcon()
    }

    /**
     * Styled index 1 gives the close icon and index 0 the back icon, each falling back to the
     * bundled drawable; without attrs both fallbacks are used.
     */
    private fun loadIcons(context: Context, attrs: AttributeSet?) {
        if (attrs != null) {
            context.obtainStyledAttributes(attrs, R.styleable.SearchEditText).apply {
                closeIcon = getDrawable(1) ?: resources.getDrawable(R.drawable.ic_close_search_bar, context.theme)
                backIcon = getDrawable(0) ?: resources.getDrawable(R.drawable.ic_back_arrow_search_bar, context.theme)
            }.recycle()
        } else {
            closeIcon = resources.getDrawable(R.drawable.ic_close_search_bar, context.theme)
            backIcon = resources.getDrawable(R.drawable.ic_back_arrow_search_bar, context.theme)
        }
    }

    // Shows the close icon at the end only while there is a query.
    private fun updateCloseIcon() {
        // Example: "" puts null in the end slot, "a" puts closeIcon there.
        val rightIcon = if (TextUtils.isEmpty(query)) null else closeIcon
        // Keeps the current start, top and bottom drawables and replaces only the end one.
        compoundDrawablesRelative.also {
            setCompoundDrawablesRelativeWithIntrinsicBounds(it[0], it[1], rightIcon, it[3])
        }
    }

    /**
     * Super is not called; "ab" is submitted but "" and "a" are ignored.
     */
    override fun onEditorAction(actionCode: Int) {
        if (query.length > 1) {
            listener?.onQuerySubmitted(query)
        }
    }

    override fun onKeyPreIme(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            clearFocus()
        }
        // The key is not consumed here, so the keyboard still handles it after focus is cleared.
        return super.onKeyPreIme(keyCode, event)
    }

    override fun onTextChanged(text: CharSequence, start: Int, lengthBefore: Int, lengthAfter: Int) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter)
        updateCloseIcon()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Touches on the close icon at the end clear the query.
        if (hasCloseIcon && closeIcon?.let {
                    // Any touch action in this zone counts, not only release.
                    event.x > width - paddingEnd - it.intrinsicWidth - closeIconPadding
                } == true) {
            // This fires onTextChanged, which removes the close icon.
            setText("")
            listener?.onClearClicked()
            return true
        }
        // Releasing over the back icon at the start navigates back.
        if (backIcon?.let { event.x < paddingStart + it.intrinsicWidth + backIconPadding } == true
                && event.action == MotionEvent.ACTION_UP) {
            listener?.onBackClicked()
            return true
        }
        return super.onTouchEvent(event)
    }

    fun setOnSearchListener(listener: SearchListener?) {
        this.listener = listener
    }

    companion object {
        private val closeIconPadding = DisplayUtils.dpToPx(12)
        private val backIconPadding = DisplayUtils.dpToPx(8)
    }

    interface SearchListener {
        fun onQuerySubmitted(query: String?)
        fun onClearClicked()
        fun onBackClicked()
    }
}
