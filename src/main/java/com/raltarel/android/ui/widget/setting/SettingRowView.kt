/*
 * Shows a settings row that inflates its own layout, reads XML attributes to pick a one-line or
 * two-line layout and to show or hide the caret, and sends taps through a presenter. The view is
 * the presenter's SettingView; its onRowClick forwards to the listener given to setListener. The
 * presenter is attached at the end of setupView and is attached or detached again as window focus
 * changes.
 */
package com.raltarel.android.ui.widget.setting

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.raltarel.android.R

class SettingRowView : RelativeLayout, SettingView {

    /**
     * Stays null until setListener is called, and row clicks are silently dropped while it is
     * null.
     */
    private var clickListener: OnClickListener? = null

    /**
     * Lazy, so the presenter is first created by the attach call at the end of setupView.
     */
    private val presenter by lazy { SettingRowPresenter() }

    constructor(context: Context) : super(context) {
        setupView()
    }

    /**
     * Only this constructor passes attrs, so only views built from XML read the title, subtitle
     * and caret attributes.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setupView(attrs)
    }

    fun setupView(attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0) {
        inflate(context, R.layout.view_setting_row, this)
        attrs?.let {
            val a = context.theme.obtainStyledAttributes(attrs, R.styleable.SettingRowView, defStyleAttr, defStyleRes)
            try {
                // Attribute indices: 1 is the title, 0 the subtitle, 2 whether the caret is shown
                val customTitle = a.getString(1)
                val subTitle = a.getString(0) ?: ""
                // The caret defaults to visible when the attribute is absent.
                findViewById<ImageView>(R.id.settingCaret).visibility = if (a.getBoolean(2, true)) {
                    View.VISIBLE
                } else {
                    View.GONE
                }

                // Without a title the title view is hidden and the subtitle is centred vertically.
                if (customTitle == null) {
                    setLayoutAsSingleRow(subTitle)
                } else {
                    setTitleAndSubtitle(customTitle, subTitle)
                }
            } finally {
                // Recycling happens in finally, so the TypedArray is returned even if a read
                // throws.
                a.recycle()
            }
        }

        presenter.attach(this)

        // A tap goes to the presenter rather than straight to clickListener.
        setOnClickListener { presenter.onRowClick() }
    }

    fun setLayoutAsSingleRow(subTitle: String) {
        findViewById<TextView>(R.id.settingTitle).visibility = View.GONE
        findViewById<TextView>(R.id.settingSubtitle).text = subTitle
        val params: LayoutParams = findViewById<TextView>(R.id.settingSubtitle).layoutParams as LayoutParams
        params.addRule(CENTER_VERTICAL)
        // The changed params are assigned back so the new rule takes effect; setTitle later only
        // changes text, so a hidden title stays hidden.
        findViewById<TextView>(R.id.settingSubtitle).layoutParams = params
    }

    private fun setTitleAndSubtitle(s1: String, s2: String) {
        findViewById<TextView>(R.id.settingTitle).visibility = View.VISIBLE
        findViewById<TextView>(R.id.settingTitle).text = s1
        findViewById<TextView>(R.id.settingSubtitle).text = s2
    }

    fun setListener(listener: OnClickListener) {
        clickListener = listener
    }

    fun setTitle(s: String?) {
        findViewById<TextView>(R.id.settingTitle).text = s
    }

    fun setSubtitle(s: String?) {
        findViewById<TextView>(R.id.settingSubtitle).text = s
    }

    override fun onRowClick() {
        clickListener?.onClick(this)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Gaining focus attaches the presenter and losing it detaches it.
        if (hasFocus) presenter.attach(this) else presenter.detach()
    }
}
