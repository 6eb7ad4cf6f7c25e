package com.raltarel.android.util

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import com.raltarel.android.R

/**
 * The icon shown for a bank in the older checkout screens. The app holds no per-bank art, so
 * every bank id maps to the generic bank icon.
 */
object BankIconMapper {
    fun getIconResource(bankId: String, context: Context): Int = R.drawable.legacy_checkout_bank

    /** "dark" in night mode, else "light": the bank pages are asked for in the app's palette. */
    fun determinePaletteMode(resources: Resources): String =
        if (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES) "dark" else "light"
}
