/*
 * Sealed base for login-route screens; toBundle starts with the state name under the state key.
 */
package onboarding.flow

import android.os.Parcelable
import androidx.core.os.bundleOf

sealed class ScreenInitData(
    private val state: ScreenState
) : Parcelable {
    open fun toBundle() = bundleOf(
        "state" to state.toString()
    )
}
