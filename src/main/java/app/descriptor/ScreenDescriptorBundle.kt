/*
 * Builds the screen context bundle: parameters plus a name, nested as "data" under the fixed
 * screen schema.
 */
package app.descriptor

import android.os.Bundle
import androidx.core.os.bundleOf
import app.analytics2.SnowplowTracker.ContextSchema
import extensions.toBundle

fun ScreenDescriptor.toBundle(): Bundle {
    return paramsMap.toBundle().apply {
        // putAll replaces any parameter already keyed "name".
        putAll(
                bundleOf(
                    "name" to id.toLowerCaseName()
                )
        )
    }.let { bundle ->
        bundleOf(
            "schema" to ContextSchema.CONTEXT_SCREEN.uri,
            "data" to bundle
        )
    }
}
