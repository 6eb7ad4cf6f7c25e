package viewmodel

import androidx.lifecycle.ViewModel
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy

/**
 * Base view model for Rx sources: each subscribeXxx runs the source on the I/O scheduler,
 * delivers its callbacks on the main thread and keeps the subscription until the view model is
 * cleared.
 */
abstract class RxViewModel(schedulerProvider: SchedulerProvider) : ViewModel() {

    protected val disposables = CompositeDisposable()

    protected val ioScheduler: Scheduler = schedulerProvider.ioScheduler

    protected val uiScheduler: Scheduler = schedulerProvider.mainThreadScheduler

    protected fun <T : Any> subscribeSingle(
        single: Single<T>,
        onSuccess: (T) -> Unit = {},
        onError: (Throwable) -> Unit = {}
    ) {
        single.subscribeOn(ioScheduler)
            .observeOn(uiScheduler)
            .subscribeBy(onError = onError, onSuccess = onSuccess)
            .addTo(disposables)
    }

    protected fun <T : Any> subscribeMaybe(
        maybe: Maybe<T>,
        onSuccess: (T) -> Unit = {},
        onError: (Throwable) -> Unit = {},
        onComplete: () -> Unit = {}
    ) {
        maybe.subscribeOn(ioScheduler)
            .observeOn(uiScheduler)
            .subscribeBy(onError = onError, onComplete = onComplete, onSuccess = onSuccess)
            .addTo(disposables)
    }

    protected fun subscribeCompletable(
        completable: Completable,
        onComplete: () -> Unit = {},
        onError: (Throwable) -> Unit = {}
    ) {
        completable.subscribeOn(ioScheduler)
            .observeOn(uiScheduler)
            .subscribeBy(onError = onError, onComplete = onComplete)
            .addTo(disposables)
    }

    @JvmName("subscribeCompletableExtension")
    protected fun Completable.subscribeCompletable(
        onComplete: () -> Unit = {},
        onError: (Throwable) -> Unit = {}
    ) = subscribeCompletable(this, onComplete, onError)

    protected fun <T : Any> subscribeObservable(
        observable: Observable<T>,
        onNext: (T) -> Unit = {},
        onError: (Throwable) -> Unit = {}
    ) {
        observable.subscribeOn(ioScheduler)
            .observeOn(uiScheduler)
            .subscribeBy(onError = onError, onNext = onNext)
            .addTo(disposables)
    }

    protected fun <T : Any> subscribeFlowable(
        flowable: Flowable<T>,
        onNext: (T) -> Unit = {},
        onError: (Throwable) -> Unit = {}
    ) {
        flowable.subscribeOn(ioScheduler)
            .observeOn(uiScheduler)
            .subscribeBy(onError = onError, onNext = onNext)
            .addTo(disposables)
    }

    override fun onCleared() {
        disposables.clear()
        super.onCleared()
    }
}
