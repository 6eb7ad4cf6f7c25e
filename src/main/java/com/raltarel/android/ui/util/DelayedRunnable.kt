package com.raltarel.android.ui.util

import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.disposables.Disposable
import java.util.concurrent.TimeUnit

/**
 * Runs [runnable] once on [scheduler] after the delay, counted from [start].
 */
class DelayedRunnable(
    private val scheduler: Scheduler,
    private val runnable: Runnable,
    private val delay: Long,
    private val unit: TimeUnit
) {
    fun start(): Disposable = scheduler.scheduleDirect(runnable, delay, unit)
}
