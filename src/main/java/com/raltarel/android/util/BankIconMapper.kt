package com.raltarel.android.util

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import account.ServiceRegistry
import app.delivery.AppUtils
import com.raltarel.android.R
import com.raltarel.android.model.ImageExtension
import org.joda.time.Period
import org.joda.time.format.PeriodFormat

/**
 * The icon shown for a bank in the older checkout screens. The app holds no per-bank art, so
 * every bank id maps to the generic bank icon. Also formats a unit quantity over a period for the
 * product-detail content.
 */
object BankIconMapper {
    fun getIconResource(bankId: String, context: Context): Int = R.drawable.legacy_checkout_bank

    /** The logo of [bankId] (none given: still the generic bank icon) in the checkout confirmation's payment row. */
    fun getBankLogo(bankId: String?, context: Context): Int = R.drawable.legacy_checkout_bank

    /** What confirming a checkout asks for: the palette a payment's bank pages are shown in. */
    fun getCheckoutConfirmationRequest(resources: Resources): String = determinePaletteMode(resources)

    /** "dark" in night mode, else "light": the bank pages are asked for in the app's palette. */
    fun determinePaletteMode(resources: Resources): String =
        if (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES) "dark" else "light"

    /** [quantity], followed by the [period] it is for when there is one (e.g. "3 / 1 week"). */
    fun formatUnitQuantity(context: Context, quantity: Int, period: Period?): String =
        if (period == null) quantity.toString() else "$quantity / ${PeriodFormat.wordBased(context.resources.configuration.locales[0]).print(period)}"

    // ---- branch udph: the bundle photo (userdefinedbundles/BundlePhotoView) ----

    /** What a bundle without a photo (or whose photo fails to load) shows; the same for every bundle. */
    fun getPlaceholderRes(context: Context, bundleId: String): Int = R.drawable.placeholder_image

    /** The static-image URL of [imageId] at [size] (an ImageSize name), as app/support/ImageLoader builds them. */
    fun getImageUrl(imageId: String, size: String): String =
        AppUtils.buildImageUrl(ServiceRegistry.staticImagesUrl, size, imageId, ImageExtension.PNG, null)
}
