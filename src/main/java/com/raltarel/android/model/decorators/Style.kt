/*
 * Parcelable pairing of a Position with a color and a FontStyle, both of which may be null.
 */
package com.raltarel.android.model.decorators

import android.os.Parcelable

import com.raltarel.android.model.PicnicColor
import kotlinx.parcelize.Parcelize

@Parcelize
data class Style(
    val position: Position,
    val color: PicnicColor?,
    val style: FontStyle?
) : Parcelable
