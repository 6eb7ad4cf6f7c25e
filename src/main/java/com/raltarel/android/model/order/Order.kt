/*
 * Holds one order's prices, items, status, deposits, payment details and timestamps, and extends
 * ListItem so an order can sit in the same lists as other items.
 */
package com.raltarel.android.model.order

import com.raltarel.android.model.Deposit
import com.raltarel.android.model.PromoProgress
import com.raltarel.android.model.Status
import com.raltarel.android.model.listitems.ListItem
import com.raltarel.android.modules.payments.models.TransactionInfo

/**
 * Only creationTime has no default; cancellable defaults to false yet also accepts null.
 */
class Order(
    val totalPrice: Int = 0,
    val totalSavings: Int = 0,
    val checkoutTotalPrice: Int = 0,
    val items: List<ListItem> = emptyList(),
    val cancellable: Boolean? = false,
    val status: Status? = null,
    val promoProgress: PromoProgress? = null,
    val depositBreakdown: List<Deposit>? = null,
    val creationTime: String,
    val cancellationTime: String? = null,
    val transactionInfo: TransactionInfo? = null
) : ListItem()
