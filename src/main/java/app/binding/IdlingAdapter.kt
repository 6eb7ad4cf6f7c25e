/*
 * Receives the visible item index range once a list stops scrolling.
 */
package app.binding

interface IdlingAdapter {
    fun onVisibleRangeChanged(startIndex: Int, endIndex: Int)
}
