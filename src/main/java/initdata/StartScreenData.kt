/*
 * Sealed root of the start-screen payloads; the base Bundle holds the StartScreen name under
 * "state".
 */
package initdata

import android.os.Bundle
import android.os.Parcelable
import androidx.core.os.bundleOf

sealed class StartScreenData(private val screen: StartScreen) : Parcelable {

    open fun toBundle(): Bundle = bundleOf("state" to screen.toString())

}
