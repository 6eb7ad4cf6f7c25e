package com.raltarel.android.ui.activity.zipcode.notserved

/**
 * Has the screen show its texts in the language of the country the zip code was entered for,
 * each time it starts.
 */
class ZipCodeNotServedPresenter {
    private var view: ZipCodeNotServedView? = null

    fun attachView(view: ZipCodeNotServedView) {
        this.view = view
    }

    fun start() {
        view?.showLocalizedText()
    }

    fun stop() {
        view = null
    }
}
