/*
 * Wraps a context descriptor's parameters as nested "data" next to its schema URI under "schema".
 */
package app.descriptor

import android.os.Bundle
import androidx.core.os.bundleOf
import extensions.toBundle

fun ContextDescriptor.toBundle(): Bundle {
    return paramsMap.toBundle().let { bundle ->
        bundleOf(
            "schema" to id.uri,
            "data" to bundle
        )
    }
}
