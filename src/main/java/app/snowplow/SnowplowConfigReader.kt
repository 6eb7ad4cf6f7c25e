/*
 * Loads an optional Snowplow endpoint configuration from a JSON file in the app's private files
 * directory, using the parser that InstanceHolder provides. A missing, unreadable or malformed
 * file is logged and turned into null.
 */
package app.snowplow

import android.content.Context
import app.instance.InstanceHolder
import com.google.gson.JsonParseException
import com.raltarel.android.analytics.configuration.SnowplowEndpointConfiguration
import timber.log.Timber
import java.io.FileNotFoundException
import java.io.FileReader
import java.io.IOException

object SnowplowConfigReader {
    /**
     * Reads a Snowplow endpoint configuration from the JSON file placed at
     * $internal_storage/debug_snowplow.conf .
     * Returns null when the file is missing or can't be read.
     **/

    fun readConfiguration(context: Context): SnowplowEndpointConfiguration? {
        return try {
            // use closes the input stream once parsing finishes, whether or not parsing succeeds.
            context.openFileInput("debug_snowplow.conf").use {
                val gSon = InstanceHolder.getInstance().provideRemoteConfig()
                gSon.fromJson(FileReader(it.fd), SnowplowEndpointConfiguration::class.java)
            }
        } catch (e: FileNotFoundException) {
            Timber.e("No local configuration found for snowplow")
            null
        } catch (e: IOException) {
            Timber.e(e, "An error occurred while reading the configuration file")
            null
        } catch (e: JsonParseException) {
            Timber.e(e, "An error occurred while parsing the configuration file")
            null
        }
    }
}
