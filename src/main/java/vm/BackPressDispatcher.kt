package vm

import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment

/** Hands the host activity's back presses to a screen while it is shown. */
object BackPressDispatcher {

    interface BackPressedListener {
        fun onBackPressed()
    }

    /** While [fragment] is started, back presses go to [listener] instead of the activity. */
    fun register(fragment: Fragment, listener: BackPressedListener) {
        fragment.requireActivity().onBackPressedDispatcher.addCallback(fragment, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() = listener.onBackPressed()
        })
    }
}
