package com.raltarel.android.ui.dialog.unfinishedpromos

import com.raltarel.android.model.PromoProgress

/**
 * Holds the unfinished promotions the dialog was opened with and closes it through the button the
 * user chose.
 */
class UnfinishedPromosPresenter {
    private var view: UnfinishedPromosView? = null
    private var promos: List<PromoProgress> = emptyList()

    fun setPromos(promos: List<PromoProgress>) {
        this.promos = promos
    }

    fun attachView(view: UnfinishedPromosView) {
        this.view = view
    }

    fun detachView() {
        view = null
    }

    fun start() {
        view?.updatePromos(promos)
    }

    fun onOkClicked() {
        view?.hideOkButton()
    }

    fun onTakePromotionClicked() {
        view?.hideTakePromotionButton()
    }
}
