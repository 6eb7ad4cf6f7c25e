/*
 * Measures the nanosecond gap between successive frames, passes each gap to the callback, and
 * re-posts itself to the Choreographer while keepRunning returns true.
 */
package app.frame

import android.view.Choreographer

class FrameTicker(
    private val frameTimeCallback: (Double) -> Unit,
    private val errorHandler: (IllegalStateException) -> Unit,
    private val keepRunning: () -> Boolean
) : Choreographer.FrameCallback {

    private var lastFrameTime = 0L

    override fun doFrame(frameTimeNanos: Long) {
        // The first frame only records its time, since there is no earlier frame to subtract.
        if (lastFrameTime != 0L) {
            frameTimeCallback((frameTimeNanos - lastFrameTime).toDouble())
        }
        lastFrameTime = frameTimeNanos
        if (keepRunning())
            try {
                Choreographer.getInstance().postFrameCallback(this)
            } catch (e: IllegalStateException) {
                errorHandler(e)
            }
    }

}
