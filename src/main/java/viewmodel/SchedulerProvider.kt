package viewmodel

import io.reactivex.rxjava3.core.Scheduler

/**
 * The schedulers view models and presenters run their work on: I/O and computation for the
 * work itself, the main thread for delivering results to views.
 */
interface SchedulerProvider {
    val ioScheduler: Scheduler
    val computationScheduler: Scheduler
    val mainThreadScheduler: Scheduler
}
