/*
 * Extends PresenterBase with a single argumentless onAction callback.
 */
package app.listeners

import profile.editor.PresenterBase

interface ActionListener : PresenterBase {

    fun onAction()
}
