/*
 * Produces attributes for the HostNameValidation action by copying params into a new mutable map
 * on each read and writing the type key last.
 */
package app.formactions

class HostNameValidationAction(private val params: Map<String, Any>) : FormAction {
    override val attributes: Map<String, Any>
        get() {
            val attrs = mutableMapOf<String, Any>()
            attrs.putAll(params)
            attrs["type"] = Constants.HOST_NAME_VALIDATION
            return attrs
        }

    companion object {
        private object Constants {
            const val HOST_NAME_VALIDATION = "HostNameValidation"
        }
    }
}
