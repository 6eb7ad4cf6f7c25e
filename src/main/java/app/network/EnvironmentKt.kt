/*
 * Tests by substring, so any string containing the sandbox value matches, such as "api-sandbox".
 */
package app.network

fun String.isSandbox() = contains(Environment.SANDBOX.value)
