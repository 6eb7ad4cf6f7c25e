/*
 * Adds showing selectable options, given as one RunnerInfo, to the inherited state flags.
 */
package profile.editor

import app.delivery2.RunnerInfo

interface SelectionHandler : PresenterBase {
    fun showOptions(options: RunnerInfo)
}
