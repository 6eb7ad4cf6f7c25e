/*
 * Tags params with type Scan for a form action; a caller-supplied type entry loses because the
 * constant is written after putAll.
 */
package app.formactions

class ScanAction(private val params: Map<String, Any>) : FormAction {
    override val attributes: Map<String, Any>
        get() {
            val attrs = mutableMapOf<String, Any>()
            attrs.putAll(params)
            attrs["type"] = Constants.SCAN
            return attrs
        }

    companion object {
        private object Constants {
            const val SCAN = "Scan"
        }
    }
}
