package com.raltarel.android.ui.feature.checkout.paymentmethodselection

import androidx.annotation.StringRes
import com.raltarel.android.R

/** A chosen payment option that lacks what it needs before it can be saved. */
enum class CheckoutPaymentMethodError(@StringRes val messageResId: Int) {
    NO_BANK_SELECTED(R.string.Checkout_SelectBank_Header_Title_COPY),
    INVALID_IBAN(R.string.Checkout_PaymentMethod_IbanInvalidToast_Title_COPY)
}
