/*
 * Extends PresenterBase with a single argumentless onReady callback.
 */
package app.listeners

import profile.editor.PresenterBase

interface ReadyListener : PresenterBase {

    fun onReady()
}
