/*
 * Wraps caller params as a form action whose attributes copy them and set type to AttachFile,
 * overriding any type key supplied.
 */
package app.formactions

class AttachFileAction(private val params: Map<String, Any>) : FormAction {
    override val attributes: Map<String, Any>
        get() {
            val attrs = mutableMapOf<String, Any>()
            attrs.putAll(params)
            attrs["type"] = Constants.ATTACH_FILE
            return attrs
        }

    companion object {
        private object Constants {
            const val ATTACH_FILE = "AttachFile"
        }
    }
}
