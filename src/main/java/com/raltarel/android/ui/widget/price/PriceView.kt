/*
 * Builds a price display in code from amount, dot and cents text views, plus an optional currency
 * symbol and tooltip, and lets PricePresenter decide their placement. During init,
 * `readAttributes` reads the styleable, sets the presenter's flags, and creates, styles and adds
 * the views. Each time the window becomes visible, the presenter attaches and lays out the
 * currency and tooltip, then gets the stored price again. When the window hides, the presenter
 * detaches. `setPrice` stores the value so that a later attach can show it.
 */
package com.raltarel.android.ui.widget.price

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.RelativeLayout
import android.widget.TextView
import com.raltarel.android.R
import app.delivery.DisplayUtils
import app.instance.InstanceHolder
import ui.util.TooltipView
import io.github.inflationx.calligraphy3.TypefaceUtils

open class PriceView(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyle: Int = 0
) : RelativeLayout(context, attributeSet, defStyle),
    PriceViewContract {

    /**
     * This two-argument form lets XML inflation reach the primary constructor with a style of 0.
     */
    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, 0)

    /**
     * The presenter is created lazily, but `readAttributes` touches it during init, so it exists
     * from construction on.
     */
    private val presenter: PricePresenter by lazy {
        PricePresenter(
            stringFormatter = InstanceHolder.getInstance().provideCheckoutRepository(),
            sessionInfoManager = InstanceHolder.getInstance().provideImageCache()
        )
    }

    protected lateinit var amountView: TextView
    protected lateinit var dotView: TextView
    protected lateinit var centsView: TextView
    /**
     * This stays null unless the currency attribute (index 0) is true.
     */
    private var currencySymbolView: TextView? = null

    /**
     * This stays null unless the dot attribute (index 1) is true.
     */
    private var extraView: TooltipView? = null

    /**
     * The price is kept so that `onWindowVisibilityChanged` can push it again after the presenter
     * attaches.
     */
    private var price: Int = 0

    fun setPrice(value: Int) {
        price = value
        presenter.updateAmount(value)
    }

    enum class CurrencyPosition {
        PREFIX,
        SUFFIX
    }

    init {
        readAttributes(context, attributeSet)
    }

    /**
     * The tooltip shares its start and bottom edges with `anchor`, and its top and end edges with
     * `anchorVertical`.
     */
    private fun attachExtraView(anchor: Int, anchorVertical: Int) {
        val params = LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
            addRule(ALIGN_START, anchor)
            addRule(ALIGN_BOTTOM, anchor)
            addRule(ALIGN_TOP, anchorVertical)
            addRule(ALIGN_END, anchorVertical)
        }

        extraView?.layoutParams = params
        addView(extraView)
    }

    private fun createAmountView(): TextView {
        return TextView(context).apply {
            id = R.id.priceview_amount
        }
    }

    private fun createCentsView(): TextView {
        return TextView(context).apply {
            layoutParams = LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                // The cents sit 1.5 dp after the dot's left edge and 2 dp lower, which raises them
                // as smaller text.
                marginStart = DisplayUtils.dpToPxFloat(1.5f).toInt()
                topMargin = DisplayUtils.dpToPxFloat(2f).toInt()
                addRule(ALIGN_LEFT, R.id.priceview_dot)
            }
            id = R.id.priceview_cents
        }
    }

    private fun createCurrencySymbolView(): TextView {
        return TextView(context).apply {
            id = R.id.priceview_currency_symbol
            setText(R.string.Generic_Symbol_CurrencySymbol_Value_COPY)
        }
    }

    private fun createDotView(): TextView {
        return TextView(context).apply {
            layoutParams = LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                // A -1 dp start margin pulls the dot tight against the amount's end.
                marginStart = DisplayUtils.dpToPx(-1)
                addRule(END_OF, R.id.priceview_amount)
                addRule(ALIGN_BOTTOM, R.id.priceview_amount)
            }
            id = R.id.priceview_dot
            text = "."
        }
    }

    /**
     * A null color or size leaves the TextView's own default in place.
     */
    private fun styleText(textView: TextView, font: Typeface, color: Int?, textSize: Float?) {
        textView.typeface = font

        textSize?.let { textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, it) }
        color?.let { textView.setTextColor(it) }
    }

    private fun readAttributes(context: Context, attributeSet: AttributeSet?) {
        val customAttrs =
            context.theme.obtainStyledAttributes(
                attributeSet,
                R.styleable.PriceView,
                0,
                0
            )
        var fontNameAttr = resources.getString(R.string.font_inter_semi_bold)
        var textSizeAttr: Float
        var textColorAttr: Int

        try {
            // Indexes used: 4 is text size (default 14 dp), 2 is color (default black), 3 is font
            // name (default Inter semi-bold string), 1 is dot, 0 is currency.
            textSizeAttr =
                customAttrs.getDimensionPixelSize(4, DisplayUtils.dpToPxFloat(14f).toInt()).toFloat()
            textColorAttr = customAttrs.getColor(
                2,
                resources.getColor(android.R.color.black)
            )
            fontNameAttr = customAttrs.getString(3) ?: fontNameAttr
            presenter.setHasDot(customAttrs.getBoolean(1, false))
            presenter.setHasCurrency(customAttrs.getBoolean(0, false))
        } finally {
            customAttrs.recycle()
        }

        // One typeface is loaded once and shared by every text view.
        val font = TypefaceUtils.load(resources.assets, fontNameAttr)

        amountView = createAmountView()
        styleText(amountView, font, textColorAttr, textSizeAttr)
        addView(amountView)

        dotView = createDotView()
        styleText(dotView, font, textColorAttr, textSizeAttr)
        addView(dotView)

        centsView = createCentsView()
        // The cents are drawn at 0.583 of the size, so 24 px becomes about 14 px.
        styleText(centsView, font, textColorAttr, textSizeAttr * 0.583f)
        addView(centsView)

        // The symbol is created but not added here, and `showCurrency` adds it on first attach.
        if (presenter.isCurrencyVisible) {
            currencySymbolView = createCurrencySymbolView().also {
                styleText(it, font, textColorAttr, textSizeAttr)
            }
        }

        if (presenter.isDotVisible) {
            extraView = TooltipView(context, null)
        }
    }

    override fun hideCurrency() {
        currencySymbolView?.visibility = View.GONE
    }

    override fun showCurrency(hasDot: Boolean, currencyPosition: CurrencyPosition) {
        // With no currency view the method returns at once, so the tooltip branch below is skipped
        // too.
        val currencySymbol = currencySymbolView ?: return

        // Only the first call adds the view and sets the layout, and later calls just unhide it,
        // so the first position used stays in place.
        if (currencySymbol.parent != null) {
            currencySymbol.visibility = View.VISIBLE
        } else {
            addView(currencySymbol)

            val params = LayoutParams(WRAP_CONTENT, WRAP_CONTENT)

            when (currencyPosition) {
                // For prefix, the amount moves after the symbol with a spacing_4 start margin.
                CurrencyPosition.PREFIX -> {
                    params.apply {
                        marginStart = resources.getDimensionPixelSize(R.dimen.spacing_4)
                        addRule(END_OF, R.id.priceview_currency_symbol)
                    }
                    amountView.layoutParams = params
                }

                // For suffix, the symbol follows the cents with a 2 dp margin.
                CurrencyPosition.SUFFIX -> {
                    params.apply {
                        marginStart = DisplayUtils.dpToPxFloat(2f).toInt()
                        addRule(END_OF, R.id.priceview_cents)
                    }
                    currencySymbol.layoutParams = params
                }
            }
        }

        if (hasDot) {
            // The parent check keeps a repeat attach from adding the tooltip twice.
            if (extraView?.parent == null) {
                when (currencyPosition) {
                    CurrencyPosition.PREFIX ->
                        attachExtraView(
                            R.id.priceview_currency_symbol,
                            R.id.priceview_cents
                        )
                    CurrencyPosition.SUFFIX ->
                        attachExtraView(R.id.priceview_amount, R.id.priceview_currency_symbol)
                }
            }
        }
    }

    override fun showExtraView() {
        if (extraView?.parent != null) {
            extraView?.visibility = View.VISIBLE
        } else {
            // When the tooltip is not yet attached, it is anchored to the amount and cents.
            attachExtraView(R.id.priceview_amount, R.id.priceview_cents)
        }
    }

    override fun hideExtraView() {
        extraView?.visibility = View.GONE
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        // Every return to visible runs `attachView` again, so visibility is reapplied from the
        // flags each time.
        if (visibility == View.VISIBLE) {
            presenter.attachView(this)
            presenter.setPrice(price)
        } else {
            presenter.detach()
        }
    }

    override fun setCentsPart(centsPart: String) {
        centsView.text = centsPart
    }

    override fun setIntegerPart(integerPart: String) {
        amountView.text = integerPart
    }

    fun setTextColor(color: Int) {
        // The currency symbol may be null and is skipped when it is.
        listOf(amountView, centsView, dotView, currencySymbolView).forEach {
            it?.setTextColor(color)
        }
    }

    /**
     * The currency symbol keeps its size here, while the cents scale by 0.583 as in
     * `readAttributes`.
     */
    fun setTextSize(textSize: Float) {
        amountView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        dotView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        centsView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * 0.583f)
    }

    companion object
}
