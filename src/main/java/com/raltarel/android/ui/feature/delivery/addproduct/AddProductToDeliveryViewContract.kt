/*
 * Lists the display and navigation calls the add-to-delivery presenter makes on its view, with
 * resource ids for text and image.
 */
package com.raltarel.android.ui.feature.delivery.addproduct

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

interface AddProductToDeliveryViewContract {
    fun hideDescription()
    fun openNextScreen()
    fun setButtonActionText(@StringRes textResId: Int)
    fun setDescription(cutOffTime: String)
    fun setImage(@DrawableRes imageResId: Int)
}
