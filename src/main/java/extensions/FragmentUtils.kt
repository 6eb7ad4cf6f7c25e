package extensions

import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleObserver

/**
 * Uses the view lifecycle, so call only while the fragment has a view; viewLifecycleOwner throws
 * otherwise.
 */
fun Fragment.addLifecycleObservers(vararg lifecycleObjs: LifecycleObserver) {
  lifecycleObjs.forEach {
    viewLifecycleOwner.lifecycle.addObserver(it)
  }
}

/**
 * Shows a toast message.
 *
 * @param message Message to show in toast popup.
 */
fun Fragment.showToast(message: String) {
  // requireContext throws when the fragment is not attached.
  Toast.makeText(requireContext(), message, Toast.LENGTH_LONG).show()
}
