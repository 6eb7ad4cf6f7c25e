/*
 * Holds a context for a schema with parameters, an optional screen context and further contexts,
 * as a Parcelable.
 */
package app.descriptor

import app.analytics2.SnowplowTracker.ContextSchema
import app.delivery.ErrorReporter
import kotlinx.parcelize.Parcelize
import kotlinx.parcelize.RawValue

@Parcelize
data class ContextDescriptor(
    override val id: ContextSchema,
    override val paramsMap: MutableMap<String, @RawValue Any>,
    val screenContext: ScreenDescriptor?,
    override val contextList: MutableList<Descriptor<*>>
) : Descriptor<ContextSchema> {
    init {
        // The exception is handed to ErrorReporter instead of being thrown here.
        if (screenContext != null && !contextList.contains(screenContext)) {
            ErrorReporter.reportException(IllegalStateException("ScreenContext must be inside the given ContextList."))
        }
    }
}
