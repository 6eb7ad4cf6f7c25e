package com.raltarel.android.ui.fragment.checkout.bank

import com.raltarel.android.model.checkout.Bank

/**
 * Lists the banks handed over by the caller; a chosen bank goes to the direct-debit consent
 * screen, whose answer the host passes back. Without banks to choose from, the screen cancels.
 */
class BankSelectionPresenter(private val banks: List<Bank>?) {
    private var view: BankSelectionView? = null

    fun attachView(view: BankSelectionView) {
        this.view = view
    }

    fun start() {
        if (banks.isNullOrEmpty()) view?.cancel() else view?.showBanks(banks)
    }

    fun stop() {
        view = null
    }

    fun onBankSelected(bank: Bank) {
        view?.openDirectDebitSettings(bank)
    }
}
