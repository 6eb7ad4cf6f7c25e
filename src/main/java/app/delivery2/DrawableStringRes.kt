package app.delivery2

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/**
 * A section header of the delivery overview: an image and a title, both as resource ids.
 */
data class DrawableStringRes(
    @DrawableRes val drawableRes: Int,
    @StringRes val stringRes: Int
)
