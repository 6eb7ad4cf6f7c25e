/*
 * Init action attributes are params plus type Init; as a data class, two instances compare equal
 * when their params maps are equal.
 */
package app.formactions

data class InitAction(private val params: Map<String, Any>) : FormAction {
    override val attributes: Map<String, Any>
        get() {
            val attrs = mutableMapOf<String, Any>()
            attrs.putAll(params)
            attrs["type"] = Constants.INIT
            return attrs
        }

    companion object {
        private object Constants {
            const val INIT = "Init"
        }
    }
}
