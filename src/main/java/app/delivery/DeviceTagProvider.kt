/*
 * Holds a SharedPreferences store, a preference key string and a bound of 1,000.
 */
package app.delivery

import android.content.SharedPreferences

class DeviceTagProvider(private val sharedPreferences: SharedPreferences) {
    private val tagKey = "com.raltarel.experimentDeviceTagProvider.randomDeviceTagKey"
    private val tagBound = 1_000
}
