/*
 * Submit action whose attributes are a new copy of params with type set to Submit; an empty params
 * map yields just that one entry.
 */
package app.formactions

class SubmitAction(private val params: Map<String, Any>) : FormAction {
    override val attributes: Map<String, Any>
        get() {
            val attrs = mutableMapOf<String, Any>()
            attrs.putAll(params)
            attrs["type"] = Constants.SUBMIT
            return attrs
        }

    companion object {
        private object Constants {
            const val SUBMIT = "Submit"
        }
    }
}
