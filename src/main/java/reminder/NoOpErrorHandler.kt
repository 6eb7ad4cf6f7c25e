/*
 * Error callback that ignores the throwable, for callers that need no failure handling.
 */
package reminder

val NoOpErrorHandler: (Throwable) -> Unit = { }
