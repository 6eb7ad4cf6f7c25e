/*
 * Stores the Braze SDK setting and the Datadog config in SharedPreferences as Gson JSON strings
 * under two fixed keys, and reads them back by parsing that JSON. A key that was never written, or
 * was removed, reads back as null.
 */
package app.settings

import android.content.SharedPreferences
import androidx.core.content.edit
import com.raltarel.android.model.bootstrap.DatadogConfig
import com.google.gson.Gson

class SettingsDataSource(private val sharedPreferences: SharedPreferences, private val gson: Gson) {

    fun saveDatadogConfig(config: DatadogConfig?) {
        // The androidx edit extension uses apply by default, so the write reaches disk
        // asynchronously.
        sharedPreferences.edit {
            // Saving null removes the key, so a later getDatadogConfig returns null instead of an
            // older value.
            if (config == null) {
                remove(DATADOG_CONFIG_KEY)
            } else {
                putString(DATADOG_CONFIG_KEY, gson.toJson(config))
            }
        }
    }

    fun saveBrazeSdkConfiguration(brazeSDKConfiguration: BrazeSDKConfiguration) {
        sharedPreferences.edit { putString(BRAZE_SDK_CONFIG_KEY, gson.toJson(brazeSDKConfiguration)) }
    }

    fun getBrazeSdkConfiguration(): BrazeSDKConfiguration? {
        val brazeSdkConfig = sharedPreferences.getString(BRAZE_SDK_CONFIG_KEY, null)
        return if (brazeSdkConfig != null) {
            gson.fromJson(brazeSdkConfig, BrazeSDKConfiguration::class.java)
        } else {
            null
        }
    }

    fun getDatadogConfig(): DatadogConfig? {
        val datadogConfig = sharedPreferences.getString(DATADOG_CONFIG_KEY, null)
        return if (datadogConfig != null) {
            gson.fromJson(datadogConfig, DatadogConfig::class.java)
        } else {
            null
        }
    }

    companion object {
        private const val BRAZE_SDK_CONFIG_KEY = "com.raltarel.settings.BrazeSDKConfigurationKey"
        private const val DATADOG_CONFIG_KEY = "com.raltarel.settings.DatadogConfigurationKey"
    }
}
