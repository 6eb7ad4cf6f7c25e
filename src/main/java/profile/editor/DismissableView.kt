/*
 * Adds one completion callback to the attached and active state flags.
 */
package profile.editor

interface DismissableView : PresenterBase {
    fun onFinished()
}
