package com.raltarel.android.ui.fragment.checkout.bank

import com.raltarel.android.model.checkout.Bank

/**
 * The bank list as its presenter sees it.
 */
interface BankSelectionView {
    fun cancel()
    fun showBanks(banks: List<Bank>)
    fun showProgress()
    fun hideProgress()
    fun showError()
    fun finishWithBank(selectedBank: Bank)
    fun openDirectDebitSettings(selectedBank: Bank)
}
