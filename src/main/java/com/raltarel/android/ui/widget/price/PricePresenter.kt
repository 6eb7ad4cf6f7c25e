/*
 * Decides how the price view shows the currency symbol and the extra tooltip, and pushes the split
 * price text to it. The view sets both flags before attaching. `attachView` then chooses the
 * currency position: suffix for German or French session countries, prefix for all others.
 * `updateAmount` splits an integer price with the formatter and sends both parts to the view, but
 * only while a view is attached.
 */
package com.raltarel.android.ui.widget.price

import account.SessionManager
import app.delivery.AppUtils
import app.delivery.DateFormatter
import app.presenter.WeakViewPresenter

internal class PricePresenter(
    private val stringFormatter: DateFormatter,
    private val sessionInfoManager: SessionManager
) : WeakViewPresenter<PriceViewContract>() {

    /**
     * These flags are read only in `attachView`, so they must be set before it runs to take
     * effect.
     */
    private var hasCurrency = false
    private var hasDot = false

    override fun attachView(view: PriceViewContract) {
        super.setView(view)

        if (!hasCurrency) {
            view.hideCurrency()
        } else {
            if (AppUtils.isGermanCountry(
                    sessionInfoManager.country
                ) || AppUtils.isFrenchCountry(sessionInfoManager.country)
            ) {
                view.showCurrency(hasDot, PriceView.CurrencyPosition.SUFFIX)
            } else {
                view.showCurrency(hasDot, PriceView.CurrencyPosition.PREFIX)
            }
        }

        // The dot flag alone controls the extra view, apart from the currency setting.
        if (hasDot) {
            view.showExtraView()
        } else {
            view.hideExtraView()
        }
    }

    val isCurrencyVisible: Boolean
        get() = hasCurrency

    val isDotVisible: Boolean
        get() = hasDot

    /**
     * If no view is attached (`view` is null), the split result is computed and then dropped.
     */
    fun updateAmount(price: Int) {
        val priceParts = stringFormatter.splitPrice(price)
        view?.setIntegerPart(priceParts.first)
        view?.setCentsPart(priceParts.second)
    }

    fun setPrice(price: Int) {
        updateAmount(price)
    }

    fun setHasCurrency(hasCurrency: Boolean) {
        this.hasCurrency = hasCurrency
    }

    fun setHasDot(hasDot: Boolean) {
        this.hasDot = hasDot
    }
}
