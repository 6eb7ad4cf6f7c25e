package app.loading

/**
 * A screen that can tell whether it is still loading its content.
 */
interface LoadingState {
    fun isLoading(): Boolean
}
