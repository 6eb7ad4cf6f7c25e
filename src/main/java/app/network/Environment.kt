/*
 * Names the sandbox and live environments, each with its string value.
 */
package app.network

enum class Environment(val value: String) {
    SANDBOX("sandbox"), LIVE("live")
}
