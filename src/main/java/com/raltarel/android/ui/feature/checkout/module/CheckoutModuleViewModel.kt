package com.raltarel.android.ui.feature.checkout.module

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.checkout3.CheckoutManager
import com.raltarel.android.model.checkout.CheckoutInfo
import com.raltarel.android.modules.payments.models.CheckoutConfirmation
import com.raltarel.android.modules.payments.models.CheckoutStatus
import io.reactivex.rxjava3.disposables.CompositeDisposable
import viewmodel.LiveDataResult

/**
 * The checkout module's state. Without a resolve key it loads the current order's checkout info
 * for the sheet. With one (the order whose payment the customer comes back from) it asks the
 * backend how that payment ended: a finished one is confirmed, an open one shows the sheet again,
 * an unknown one may be asked again [MAX_UNKNOWN_RETRIES] times. A success in
 * [checkoutConfirmation] while the status is not FINISHED closes the module.
 */
class CheckoutModuleViewModel(private val checkoutManager: CheckoutManager) : ViewModel() {
    private val checkoutInfo = MutableLiveData<LiveDataResult<CheckoutInfo>>()
    private val checkoutStatus = MutableLiveData<LiveDataResult<CheckoutStatus>>()
    private val checkoutConfirmation = MutableLiveData<LiveDataResult<CheckoutConfirmation>>()
    private val disposables = CompositeDisposable()
    private var resolveKey: String? = null
    private var status: CheckoutStatus? = null
    private var unknownRetries = 0

    /** The backend kept answering UNKNOWN for the payment. */
    class ViewModelError : Exception("Too many retries")

    fun initialize(resolveKey: String?) {
        this.resolveKey = resolveKey
    }

    fun checkoutInfo(): LiveData<LiveDataResult<CheckoutInfo>> = checkoutInfo
    fun checkoutStatus(): LiveData<LiveDataResult<CheckoutStatus>> = checkoutStatus
    fun checkoutConfirmation(): LiveData<LiveDataResult<CheckoutConfirmation>> = checkoutConfirmation

    fun currentStatus(): CheckoutStatus? = status

    fun refresh() {
        val orderId = resolveKey
        if (orderId == null) loadCheckoutInfo() else retrieveStatus(orderId)
    }

    private fun loadCheckoutInfo() {
        checkoutInfo.value = LiveDataResult.loading()
        disposables.add(checkoutManager.loadCheckoutInfo().subscribe(
            { checkoutInfo.value = LiveDataResult.success(it) },
            { checkoutInfo.value = LiveDataResult.error(it) }))
    }

    private fun retrieveStatus(orderId: String) {
        checkoutStatus.value = LiveDataResult.loading()
        disposables.add(checkoutManager.retrieveCheckoutStatus(orderId).subscribe({
            status = it
            checkoutStatus.value = LiveDataResult.success(it)
        }, { checkoutStatus.value = LiveDataResult.error(it) }))
    }

    private fun close() {
        checkoutConfirmation.value = LiveDataResult.success(null)
    }

    /** The payment went through: the order is confirmed, which opens the finished order. */
    fun onFinished() {
        val orderId = resolveKey ?: return
        checkoutConfirmation.value = LiveDataResult.loading()
        disposables.add(checkoutManager.confirmCheckout(orderId).subscribe(
            { checkoutConfirmation.value = LiveDataResult.success(it) },
            { checkoutConfirmation.value = LiveDataResult.error(it) }))
    }

    /** The payment is still open: the order's sheet is shown again to pay it. */
    fun onOngoing() {
        val orderId = resolveKey ?: return
        if (checkoutManager.checkoutInfo?.orderId != orderId) checkoutManager.checkoutInfo = CheckoutInfo(orderId = orderId)
        unknownRetries = 0
        loadCheckoutInfo()
    }

    fun onAbandoned() = close()

    fun onUnknownDialogShown() = Unit

    fun onUnknownRetry() {
        val orderId = resolveKey ?: return
        if (++unknownRetries > MAX_UNKNOWN_RETRIES) {
            checkoutStatus.value = LiveDataResult.error(ViewModelError())
        } else {
            retrieveStatus(orderId)
        }
    }

    fun onUnknownBack() = close()

    fun onFailedDialogShown() = Unit

    fun onFailedBackToBasket() = close()

    fun onTooManyRetriesShown() = Unit

    /** The customer says they paid; the unconfirmed-payment notice follows. */
    fun onTooManyPaid() = Unit

    /** The customer did not pay: the order's sheet is shown again. */
    fun onTooManyNotPaid() = onOngoing()

    fun onUnconfirmedDialogShown() = Unit

    fun onUnconfirmedClose() = close()

    override fun onCleared() {
        disposables.clear()
    }

    companion object {
        const val MAX_UNKNOWN_RETRIES = 2
    }
}
