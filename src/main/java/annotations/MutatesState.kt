package annotations

/**
 * Marks a function that changes the state of the object it is called on.
 */
@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.FUNCTION)
annotation class MutatesState
