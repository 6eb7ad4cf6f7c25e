/*
 * Sealed base for registration screens; the Bundle starts with the state name under the state key.
 */
package onboarding.flow

import android.os.Parcelable
import androidx.core.os.bundleOf

sealed class RegistrationScreenInitData(
    private val state: RegistrationScreenState
) : Parcelable {
    open fun toBundle() = bundleOf(
        "state" to state.toString()
    )
}
