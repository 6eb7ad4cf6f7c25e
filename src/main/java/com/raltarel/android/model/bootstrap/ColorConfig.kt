/*
 * Contract for types that expose a base colour and a highlight colour.
 */
package com.raltarel.android.model.bootstrap

import com.raltarel.android.model.PicnicColor

interface ColorConfig {
    val configColor: PicnicColor
    val configHighlightColor: PicnicColor
}
