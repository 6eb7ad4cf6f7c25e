/*
 * Both maps start empty; addHeaders merges the given headers, later values overwriting duplicate
 * keys.
 */
package app.network2

class RequestParametersImpl : RequestParameters {
    override val bodyFields: HashMap<String, Any> = hashMapOf()
    override val headers: HashMap<String, String> = hashMapOf()

    /**
     * A null argument leaves the headers unchanged.
     */
    override fun addHeaders(headers: Map<String, String>?) = headers
        ?.let(this.headers::putAll)
        ?: Unit
}
