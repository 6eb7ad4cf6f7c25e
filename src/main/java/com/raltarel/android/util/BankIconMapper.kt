package com.raltarel.android.util

import android.content.Context
import com.raltarel.android.R

/**
 * The icon shown for a bank in the older checkout screens. The app holds no per-bank art, so
 * every bank id maps to the generic bank icon.
 */
object BankIconMapper {
    fun getIconResource(bankId: String, context: Context): Int = R.drawable.legacy_checkout_bank
}
