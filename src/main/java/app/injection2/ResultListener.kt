/*
 * Callback that delivers one string result.
 */
package app.injection2

interface ResultListener {
    fun onResult(result: String)
}
