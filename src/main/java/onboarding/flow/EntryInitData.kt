/*
 * Sealed base whose toBundle puts the entry state's name under the state key for subclasses to
 * extend.
 */
package onboarding.flow

import android.os.Parcelable
import androidx.core.os.bundleOf

sealed class EntryInitData(
    private val state: EntryState
) : Parcelable {
    open fun toBundle() = bundleOf(
        "state" to state.toString()
    )

    companion object {

    }
}
