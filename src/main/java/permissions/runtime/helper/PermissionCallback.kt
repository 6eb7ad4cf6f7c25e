package permissions.runtime.helper

/** The user's answer to one runtime-permission request. */
interface PermissionCallback {
    fun onGranted()

    fun onDenied()
}
