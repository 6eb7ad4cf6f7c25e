package com.raltarel.android.model.order

import com.raltarel.android.model.Deposit
import com.raltarel.android.model.ReturnedContainer
import com.raltarel.android.model.Status
import com.raltarel.android.modules.payments.models.PaymentType
import com.raltarel.android.modules.payments.models.TransactionInfo

// This object wraps all information for order prices
data class OrderPricesWrapper(
    val total: Int,
    val totalSavings: Int,
    val depositBreakdown: List<Deposit>? = null,
    val paymentType: PaymentType? = null,
    val status: Status? = null,
    val voucherCodeDiscount: Int = 0,
    val returnedContainers: List<ReturnedContainer>? = null,
    val transactionInfo: TransactionInfo? = null,
    val missingProducts: Int = 0,
    val tip: Int = 0
)
