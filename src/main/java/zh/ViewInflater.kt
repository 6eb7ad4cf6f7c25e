package zh

import android.view.View
import androidx.core.view.ViewCompat

object ViewInflater {
    /** True once [view] has been through a layout pass since it was last attached. */
    fun isLaidOut(view: View): Boolean = ViewCompat.isLaidOut(view)
}
