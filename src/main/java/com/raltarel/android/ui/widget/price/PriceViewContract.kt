/*
 * Defines the calls the presenter makes to place the currency, toggle the tooltip and set the
 * amount text.
 */
package com.raltarel.android.ui.widget.price

interface PriceViewContract {
    fun hideCurrency()
    fun showCurrency(hasDot: Boolean, prefix: PriceView.CurrencyPosition)
    fun showExtraView()
    fun hideExtraView()
    fun setCentsPart(centsPart: String)
    fun setIntegerPart(integerPart: String)
}
