/*
 * Mutable subtitle styling. The text color defaults to R.color.grey_3, and the optional resource
 * fields stay null when unset.
 */
package com.raltarel.android.model.wrapper

import com.raltarel.android.R

data class SubtitleData(
        var text: String = "",
        var tappable: Boolean = false,
        var textColor: Int = R.color.grey_3,
        var backgroundDrawable: Int? = null,
        var compoundDrawable: Int? = null,
        var textSizeDimension: Int? = null,
        var font: String? = null
)
