/*
 * Lists the HTTP request methods as plain enum constants without data.
 */
package app.network

enum class HttpMethod2 {
    GET, POST, PUT, PATCH, DELETE
}
