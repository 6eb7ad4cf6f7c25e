package app.loading

/**
 * A screen that gets the back press before its host does.
 */
interface BackPressHandler {
    /**
     * @return true when the screen consumed the back press
     */
    fun onBackPressed(): Boolean
}
