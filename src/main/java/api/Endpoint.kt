package api

/**
 * The base URL the REST services are currently bound to.
 */
data class Endpoint(val url: String)
