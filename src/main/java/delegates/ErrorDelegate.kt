package delegates

/**
 * Handles one kind of exception on behalf of app.exceptions.ExceptionHandler, which routes each
 * exception to the delegate bound to its exact class.
 */
interface ErrorDelegate<T : Throwable> {
    fun handle(error: T)
}
