/*
 * Exposes params as form action attributes tagged with type Autofill; a new map is built on every
 * read, so changing one returned map never reaches params.
 */
package app.formactions

class AutofillAction(private val params: Map<String, Any>) : FormAction {
    override val attributes: Map<String, Any>
        get() {
            val attrs = mutableMapOf<String, Any>()
            attrs.putAll(params)
            attrs["type"] = Constants.AUTOFILL
            return attrs
        }

    companion object {
        private object Constants {
            const val AUTOFILL = "Autofill"
        }
    }
}
