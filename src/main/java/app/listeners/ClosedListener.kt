/*
 * Extends PresenterBase with a single argumentless onClosed callback.
 */
package app.listeners

import profile.editor.PresenterBase

interface ClosedListener  : PresenterBase{

    fun onClosed()
}
