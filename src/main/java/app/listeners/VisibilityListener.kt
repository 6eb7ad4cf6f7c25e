/*
 * Extends PresenterBase with show, hide, visibility-flag and refresh callbacks.
 */
package app.listeners

import profile.editor.PresenterBase

interface VisibilityListener : PresenterBase {

    fun onShow()

    fun onHide()
    fun onVisibilityChanged(visible : Boolean)
    fun onRefresh()
}
