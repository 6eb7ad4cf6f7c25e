/*
 * Reporting contract. Because message defaults to null, callers may leave it out.
 */
package app.monitoring

interface ErrorLogger {
    fun captureException(throwable: Throwable, message: String? = null)
    fun setUser(userId: String?, email: String?)
    fun addTag(tag: String, value: String)
    fun isEnabled(): Boolean

    fun addIntTag(tag: String, value: Int)

}
