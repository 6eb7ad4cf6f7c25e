/*
 * Exposes mutable request body fields and headers, plus header merging.
 */
package app.network2

interface RequestParameters {
    val bodyFields: HashMap<String, Any>
    val headers: HashMap<String, String>

    fun addHeaders(headers: Map<String, String>?)
}
