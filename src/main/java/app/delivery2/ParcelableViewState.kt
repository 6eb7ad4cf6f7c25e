/*
 * Base for parcelable dialog view states. toBundle writes the dialog type name and the view id,
 * which stays null unless setViewId was called beforehand.
 */
package app.delivery2

import android.os.Bundle
import android.os.Parcelable
import androidx.core.os.bundleOf

abstract class ParcelableViewState(
    private val type: DeliveryDialogType
) : Parcelable {

    private var viewId: String? = null

    fun setViewId(viewId: String) {
        this.viewId = viewId
    }

    open fun toBundle(): Bundle = bundleOf(
        "state" to type.toString(),
        "viewId" to viewId
    )

    companion object
}
