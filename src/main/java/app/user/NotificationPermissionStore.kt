/*
 * Persists a single notification permission flag in SharedPreferences; granting writes true
 * asynchronously through apply, and reading returns false when nothing has been stored under the
 * key.
 */
package app.user

import account.SessionManager
import android.content.SharedPreferences

class NotificationPermissionStore(
    private val sessionInfoManager: SessionManager,
    private val userDao: UserDao,
    private val sharedPreferences: SharedPreferences,
) {
    fun grantNotificationPermission() {
        sharedPreferences.edit().putBoolean(notificationPermissionKey, true).apply()
    }

    fun isNotificationPermissionGranted(): Boolean {
        return sharedPreferences.getBoolean(notificationPermissionKey, false)
    }

    private companion object {
        private const val notificationPermissionKey = "com.raltarel.userSettings.notificationPermissionKey"
    }
}
