/*
 * Base for parcelable tile states: it holds the TileType and an optional view id and puts both
 * into a Bundle that subclasses extend.
 */
package app.productTile

import android.os.Bundle
import android.os.Parcelable
import androidx.core.os.bundleOf

abstract class TileState(private val state: TileType) : Parcelable {

    private var viewId: String? = null

    fun setViewId(viewId: String?) {
        this.viewId = viewId
    }

    companion object {}

    open fun toBundle(): Bundle {
        val bundle = bundleOf("state" to state.toString())
        // The key is left out entirely while no view id is set.
        viewId?.let { bundle.putString("viewId", it) }
        return bundle
    }
}
