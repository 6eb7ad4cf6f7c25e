package viewmodel

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * Rx's shared I/O and computation pools and Android's main thread.
 */
open class DefaultSchedulerProvider : SchedulerProvider {
    override val ioScheduler: Scheduler
        get() = Schedulers.io()
    override val computationScheduler: Scheduler
        get() = Schedulers.computation()
    override val mainThreadScheduler: Scheduler
        get() = AndroidSchedulers.mainThread()
}
