/*
 * Supplies a device identifier that stays the same across calls and launches. The lookup order is
 * the in-memory cache, then the stored preference, then the platform ANDROID_ID, then a random
 * UUID. New values are saved upper-cased.
 */
package account

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import java.util.Locale
import java.util.UUID

class DeviceIdProvider(private val context: Context, private val prefs: SharedPreferences) {

    private var deviceIdCache: String? = null

    // ==================== Device ID ====================

    fun getDeviceId(): String? {
        // The first successful load is reused for every later call.
        if (deviceIdCache == null) {
            deviceIdCache = loadOrCreateDeviceId(context)
        }
        return deviceIdCache
    }

    @SuppressLint("HardwareIds")
    private fun loadOrCreateDeviceId(context: Context): String? {
        var deviceId = prefs.getString("AccountControl.PREF_KEY.DEVICE_ID", null)

        // isEmpty treats both a missing value (null) and "" as absent.
        if (TextUtils.isEmpty(deviceId)) {
            val androidId = Settings.Secure.getString(
                context.contentResolver,
                Settings.Secure.ANDROID_ID
            )
            deviceId = if (TextUtils.isEmpty(androidId)) {
                UUID.randomUUID().toString()
            } else {
                androidId
            }

            // Upper-casing with a fixed English locale gives the same result on every device
            // locale, e.g. "ab12" becomes "AB12".
            deviceIdCache = deviceId?.uppercase(Locale.ENGLISH)
            prefs.edit()
                .putString("AccountControl.PREF_KEY.DEVICE_ID", deviceIdCache)
                .apply()
        }

        // A value read from preferences is upper-cased the same way, so both paths return the same
        // form.
        deviceIdCache = deviceId?.uppercase(Locale.ENGLISH)
        return deviceIdCache
    }

    // ==================== Device Model ====================

    fun getDeviceModel(): String {
        // For example, model X on SDK 34 gives "X; API 34".
        return Build.MODEL + "; API " + Build.VERSION.SDK_INT
    }
}
