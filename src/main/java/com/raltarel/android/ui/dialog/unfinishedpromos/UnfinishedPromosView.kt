package com.raltarel.android.ui.dialog.unfinishedpromos

import com.raltarel.android.model.PromoProgress

/** What UnfinishedPromosPresenter shows: UnfinishedPromosDialog. */
interface UnfinishedPromosView {
    fun updatePromos(promoProgresses: List<PromoProgress>)

    /** Closes the dialog through its take-promotion button (the host hears which button closed it). */
    fun hideTakePromotionButton()

    /** Closes the dialog through its ignore button. */
    fun hideOkButton()
}
