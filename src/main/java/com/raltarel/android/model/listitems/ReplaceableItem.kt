/*
 * Describes a parcelable item that can be swapped out, exposing its id, optional quantity,
 * candidate replacements and unavailable marker.
 */
package com.raltarel.android.model.listitems

import android.os.Parcelable

import com.raltarel.android.model.decorators.UnavailableDecorator

interface ReplaceableItem : Parcelable {
    fun getQuantity(): Int?

    fun getReplacements(): List<ListItem>

    val itemId: String

    fun getUnavailableDecorator(): UnavailableDecorator?
}
