package permissions.runtime.helper

import android.app.Activity
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/**
 * Asks for one runtime permission and answers through the callback: at once when it is granted
 * already, else after the user's choice in the system dialog, which a headless fragment of the
 * activity receives. A missing activity asks nothing; one that can hold no fragment counts as denied.
 */
object PermissionRequester {

    fun request(activity: Activity?, permission: String, callback: PermissionCallback) {
        activity ?: return
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            callback.onGranted()
            return
        }
        val fragmentManager = (activity as? FragmentActivity)?.supportFragmentManager ?: return callback.onDenied()
        val fragment = RequestFragment().also { it.permission = permission; it.callback = callback }
        fragmentManager.beginTransaction().add(fragment, "PermissionRequester:$permission").commitAllowingStateLoss()
    }

    class RequestFragment : Fragment() {
        var permission: String? = null
        var callback: PermissionCallback? = null

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            val permission = permission
            // Re-created after a process death without its callback: nobody waits for the answer.
            if (permission == null || callback == null) {
                parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
                return
            }
            @Suppress("DEPRECATION")
            requestPermissions(arrayOf(permission), REQUEST_CODE)
        }

        @Deprecated("Deprecated in Java")
        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
            if (requestCode != REQUEST_CODE) return
            val granted = grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED
            val callback = callback
            this.callback = null
            parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
            if (granted) callback?.onGranted() else callback?.onDenied()
        }

        private companion object {
            const val REQUEST_CODE = 4711
        }
    }
}
