package com.raltarel.android.ui.feature.checkout.payment

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.checkout3.CheckoutManager
import com.raltarel.android.model.checkout.PaymentTransactionInfo
import io.reactivex.rxjava3.disposables.CompositeDisposable
import viewmodel.LiveDataResult
import viewmodel.ResultStatus

/** Starts an order's payment on the backend and holds its outcome: the bank's authentication url. */
class CheckoutPaymentViewModel(private val checkoutManager: CheckoutManager) : ViewModel() {
    private val paymentStatus = MutableLiveData<LiveDataResult<PaymentTransactionInfo>>()
    private val disposables = CompositeDisposable()

    fun getPaymentStatusLiveData(): LiveData<LiveDataResult<PaymentTransactionInfo>> = paymentStatus

    fun startPayment(orderId: String, paletteMode: String) {
        paymentStatus.value = LiveDataResult(ResultStatus.LOADING)
        disposables.add(checkoutManager.startPayment(orderId, paletteMode).subscribe(
            { paymentStatus.value = LiveDataResult(ResultStatus.SUCCESS, it) },
            { paymentStatus.value = LiveDataResult(ResultStatus.ERROR, throwable = it) }))
    }

    override fun onCleared() {
        disposables.clear()
    }
}
