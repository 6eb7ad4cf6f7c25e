package app.analytics2

import android.content.Context
import android.content.SharedPreferences
import com.adjust.sdk.Adjust
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import com.raltarel.android.model.TrackingInfo
import java.io.IOException

/**
 * Provides tracking info and keeps track of the Facebook install tracking state.
 *
 */
class InstallTracker (
    /**
     * The shared preferences.
     */
    private val prefs: SharedPreferences,
    /**
     * The application context
     */
    private val appContext: Context
) {
    /**
     * Builds the tracking info from the advertising id and the Adjust id.
     */
    @Throws(GooglePlayServicesNotAvailableException::class)
    fun getTrackingInfo(): TrackingInfo {
        // Either id may be null. The advertising id lookup blocks, so this must not run on the
        // main thread.
        return TrackingInfo(fetchAdvertisingId(appContext), Adjust.getAdid())
    }

    /**
     * Whether the install have been tracked for Facebook
     */
    fun isFbInstallTracked(): Boolean {
        // Defaults to false until setFbInstallTracked stores a value.
        return prefs.getBoolean(PREF_FB_INSTALL_TRACKED, false)
    }

    /**
     * Stores whether the install has been tracked for Facebook.
     */
    fun setFbInstallTracked(value: Boolean) {
        // apply() writes asynchronously, and the value is visible to reads in this process right
        // away.
        prefs.edit().putBoolean(PREF_FB_INSTALL_TRACKED, value).apply()
    }

    companion object {

        private const val PREF_FB_INSTALL_TRACKED = "fb_install_tracked"

        /**
         * Reads the advertising id; null when it could not be read.
         */
        @Throws(GooglePlayServicesNotAvailableException::class)
        private fun fetchAdvertisingId(context: Context): String? {
            var adId: String? = null

            // Read failures are swallowed, so callers receive null instead of an exception.
            try {
                val adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context)
                adId = adInfo.id
            } catch (ignore: IOException) {
            } catch (ignore : GooglePlayServicesRepairableException) {
            }

            return adId
        }
    }
}
