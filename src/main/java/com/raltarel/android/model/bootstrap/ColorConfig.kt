package com.raltarel.android.model.bootstrap

import com.raltarel.android.model.PicnicColor

/**
 * Supplies a base color and a highlight color as PicnicColor values.
 */
interface ColorConfig {
    fun getConfigColor(): PicnicColor
    fun getConfigHighlightColor(): PicnicColor
}
