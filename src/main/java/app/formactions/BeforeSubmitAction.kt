/*
 * Builds BeforeSubmit action attributes: params first, then the type entry, so a params entry
 * named type is replaced by BeforeSubmit.
 */
package app.formactions

class BeforeSubmitAction(private val params: Map<String, Any>) : FormAction {
    override val attributes: Map<String, Any>
        get() {
            val attrs = mutableMapOf<String, Any>()
            attrs.putAll(params)
            attrs["type"] = Constants.BEFORE_SUBMIT
            return attrs
        }

    companion object {
        private object Constants {
            const val BEFORE_SUBMIT = "BeforeSubmit"
        }
    }
}
