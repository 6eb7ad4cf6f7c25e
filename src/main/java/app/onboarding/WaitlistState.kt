package app.onboarding

import android.os.Bundle
import android.os.Parcelable
import bundles.bundle

sealed class WaitlistState(private val step: WaitlistStep) : Parcelable {

    /**
     * The "state" prop holds the step enum's name.
     */
    open fun toBundle(): Bundle {
        return bundle(
                "state" to step.toString()
        )
    }
}
