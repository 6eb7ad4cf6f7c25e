/*
 * Extends PresenterBase with paired onStart and onStop callbacks, both argumentless.
 */
package app.listeners

import profile.editor.PresenterBase

interface LifecycleListener : PresenterBase {
    fun onStart()
    fun onStop()
}
