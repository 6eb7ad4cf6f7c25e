/*
 * Sealed base for waitlist states; toBundle stores the step's enum name under "state", and
 * subclasses can extend the bundle.
 */
package app.onboarding

import android.os.Bundle
import android.os.Parcelable
import androidx.core.os.bundleOf

sealed class WaitlistState(private val step: WaitlistStep) : Parcelable {

    open fun toBundle(): Bundle {
        return bundleOf(
                "state" to step.toString()
        )
    }
}
