/*
 * Holds one user action as a type, a parameter map, an optional primary parameter name and its
 * context descriptors, passed between components as a Parcelable.
 */
package app.descriptor

import app.delivery.ErrorReporter
import kotlinx.parcelize.Parcelize
import kotlinx.parcelize.RawValue

@Parcelize
data class ActionDescriptor(
    override val id: ActionType,
    override val paramsMap: MutableMap<String, @RawValue Any>,
    val primaryParamName: String?,
    val screenContext: ScreenDescriptor?,
    override val contextList: MutableList<Descriptor<*>>
) : Descriptor<ActionType> {
    init {
        // Containment uses data-class equality.
        if (screenContext != null && !contextList.contains(screenContext)) {
            ErrorReporter.reportException(IllegalStateException("ScreenContext must be inside the given ContextList."))
        }
    }
}
