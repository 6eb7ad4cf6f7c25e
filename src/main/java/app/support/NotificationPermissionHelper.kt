/*
 * Asks for the POST_NOTIFICATIONS permission, either straight away or behind a ConfirmationDialog.
 * registerPermissionLauncher must run first; until it does, both request methods return without
 * doing anything. showRationaleDialog also reads a flag in NotificationPermissionStore and sets it
 * once the user dismisses or answers its dialog.
 */
package app.support

import android.Manifest
import android.Manifest.permission.POST_NOTIFICATIONS
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.view.View
import androidx.activity.result.ActivityResultCaller
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.fragment.app.FragmentManager
import app.dialog.BaseDialog
import app.dialog.ConfirmationDialog
import app.user.NotificationPermissionStore
import com.raltarel.android.R
import androidx.core.content.ContextCompat

class NotificationPermissionHelper(
    private val userDataSource: NotificationPermissionStore
) {

    private var permissionLauncher: ActivityResultLauncher<String>? = null

    /**
     * Below API 33 (TIRAMISU) there is no runtime notification permission, so the permission
     * counts as held.
     */
    fun hasNotificationPermission(context: Context): Boolean =
        Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ||
            ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED

    fun registerPermissionLauncher(
        caller: ActivityResultCaller,
        onPermissionRequested: (Boolean) -> Unit = {}
    ) {
        // AndroidX requires this registration before the caller reaches STARTED, otherwise
        // registerForActivityResult throws IllegalStateException, so call it from onCreate or
        // earlier.
        permissionLauncher = caller.registerForActivityResult(
            ActivityResultContracts.RequestPermission()
        ) { granted -> onPermissionRequested(granted) }
    }

    fun requestNotificationPermission(
        context: Context,
        confirmationDialog: ConfirmationDialog? = null,
        fragmentManager: FragmentManager? = null
    ): Boolean {
        // false means nothing was shown; true means a system prompt or a dialog was started, not
        // that permission was granted.
        if (permissionLauncher == null || hasNotificationPermission(context)) {
            return false
        }

        if (confirmationDialog == null || fragmentManager == null) {
            permissionLauncher?.launch(POST_NOTIFICATIONS)
            return true
        }

        // Only the positive button launches the system prompt; any other button, or dismissing the
        // dialog, leaves the permission unrequested.
        confirmationDialog.listener = object : BaseDialog.IOnDialogClickListener {
            override fun onDismissed(dialog: BaseDialog) = Unit

            override fun onDialogButtonClicked(dialog: BaseDialog, button: View) {
                if (button.id == R.id.dialog_positive_button) {
                    permissionLauncher?.launch(POST_NOTIFICATIONS)
                }
            }
        }
        confirmationDialog.show(fragmentManager, "")

        return true
    }

    // Shows the explanation dialog only once, and only when the system itself would not show a rationale.
    fun showRationaleDialog(
        context: Activity,
        dialog: ConfirmationDialog,
        fragmentManager: FragmentManager
    ) {
        // A true store flag skips the dialog; the listener below sets that flag on any button
        // click or dismissal, which makes this a one-time dialog.
        if (
            permissionLauncher == null ||
            hasNotificationPermission(context) ||
            ActivityCompat.shouldShowRequestPermissionRationale(context, POST_NOTIFICATIONS) ||
            userDataSource.isNotificationPermissionGranted()
        ) {
            return
        }

        dialog.listener = object : BaseDialog.IOnDialogClickListener {
            override fun onDismissed(dialog: BaseDialog) {
                userDataSource.grantNotificationPermission()
            }

            override fun onDialogButtonClicked(dialog: BaseDialog, button: View) {
                if (button.id == R.id.dialog_positive_button) {
                    permissionLauncher?.launch(POST_NOTIFICATIONS)
                }
                userDataSource.grantNotificationPermission()
            }
        }
        dialog.show(fragmentManager, "")
    }
}
