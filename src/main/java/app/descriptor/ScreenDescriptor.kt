/*
 * Holds a screen with parameters, an optional enclosing screen context and further contexts, as a
 * Parcelable.
 */
package app.descriptor

import app.delivery.ErrorReporter
import kotlinx.parcelize.Parcelize
import kotlinx.parcelize.RawValue

@Parcelize
data class ScreenDescriptor(
    override val id: ScreenType,
    override val paramsMap: MutableMap<String, @RawValue Any>,
    val screenContext: ScreenDescriptor?,
    override val contextList: MutableList<Descriptor<*>>
) : Descriptor<ScreenType> {
    init {
        // An enclosing screen missing from contextList is passed to ErrorReporter, not thrown
        // here.
        if (screenContext != null && !contextList.contains(screenContext)) {
            ErrorReporter.reportException(IllegalStateException("ScreenContext must be inside the given ContextList."))
        }
    }
}
