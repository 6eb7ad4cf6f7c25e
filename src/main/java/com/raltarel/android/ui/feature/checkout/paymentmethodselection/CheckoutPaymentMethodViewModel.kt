package com.raltarel.android.ui.feature.checkout.paymentmethodselection

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.checkout3.CheckoutManager
import com.raltarel.android.model.checkout.PaymentOption
import com.raltarel.android.model.checkout.PaymentType
import io.reactivex.rxjava3.disposables.CompositeDisposable
import viewmodel.LiveDataResult
import viewmodel.ResultStatus

/**
 * The current order's payment options (loaded from the backend), the one chosen on screen, and
 * saving a choice: an option lacking its bank or IBAN is refused here, the rest goes to the backend.
 */
class CheckoutPaymentMethodViewModel(private val checkoutManager: CheckoutManager) : ViewModel() {
    private val paymentOptions = MutableLiveData<List<PaymentOption>>()
    private val selectedOption = MutableLiveData<PaymentOption>()
    private val error = MutableLiveData<CheckoutPaymentMethodError>()
    private val viewState = MutableLiveData<LiveDataResult<Boolean>>()
    private val disposables = CompositeDisposable()

    init {
        disposables.add(checkoutManager.loadCheckoutInfo().subscribe({ info ->
            val options = info.paymentOptions.orEmpty()
            paymentOptions.value = options
            if (selectedOption.value == null) options.firstOrNull { it.isSelected }?.let { selectedOption.value = it }
        }, { viewState.value = LiveDataResult(ResultStatus.ERROR, throwable = it) }))
    }

    fun getPaymentOptionsLiveData(): LiveData<List<PaymentOption>> = paymentOptions
    fun getSelectedOptionLiveData(): LiveData<PaymentOption> = selectedOption
    fun getErrorLiveData(): LiveData<CheckoutPaymentMethodError> = error
    fun getViewStateLiveData(): LiveData<LiveDataResult<Boolean>> = viewState

    fun setInitialValue(option: PaymentOption) {
        selectedOption.value = option
    }

    fun updateSelectedOption(option: PaymentOption) {
        selectedOption.value = option
    }

    /**
     * Saves the chosen [paymentOption] type with its [displayName]: the bank id of an iDEAL option,
     * the IBAN of a direct debit. A [disabled] option is not saved.
     */
    fun updatePaymentOption(paymentOption: String?, displayName: String?, disabled: Boolean) {
        val type = PaymentType.values().firstOrNull { it.name == paymentOption } ?: return
        if (disabled) return
        if (displayName.isNullOrBlank()) {
            error.value = if (type == PaymentType.DIRECT_DEBIT) CheckoutPaymentMethodError.INVALID_IBAN else CheckoutPaymentMethodError.NO_BANK_SELECTED
            return
        }
        viewState.value = LiveDataResult(ResultStatus.LOADING)
        val bankId = displayName.takeIf { type != PaymentType.DIRECT_DEBIT }
        val iban = displayName.takeIf { type == PaymentType.DIRECT_DEBIT }
        disposables.add(checkoutManager.choosePaymentOption(type.name, bankId, iban).subscribe(
            { viewState.value = LiveDataResult(ResultStatus.SUCCESS, true) },
            { viewState.value = LiveDataResult(ResultStatus.ERROR, throwable = it) }))
    }

    override fun onCleared() {
        disposables.clear()
    }
}
