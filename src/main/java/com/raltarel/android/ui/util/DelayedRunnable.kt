package com.raltarel.android.ui.util

import app.resources.TaskScheduler
import java.util.concurrent.TimeUnit

/**
 * A task run once on the app's UI thread after a delay; cancel() drops it while it still waits.
 */
class DelayedRunnable(
    private val scheduler: TaskScheduler,
    private val runnable: Runnable,
    private val delay: Long,
    private val unit: TimeUnit
) {

    fun start() {
        scheduler.schedule(runnable, delay, unit)
    }

    fun cancel() {
        scheduler.cancel(runnable)
    }
}
