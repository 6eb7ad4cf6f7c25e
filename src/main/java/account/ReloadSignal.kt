/*
 * Returns a PublishSubject as an Observable of Unit, so subscribers see only signals emitted after
 * they subscribe.
 */
package account

import app.exceptions.ExceptionHandler
import io.reactivex.rxjava3.subjects.PublishSubject
import io.reactivex.rxjava3.core.Observable

class ReloadSignal(private val exceptionHandler: ExceptionHandler) {
    private val signals: PublishSubject<Unit> = PublishSubject.create()
    private val seenKeys = mutableSetOf<String>()

    fun observeSignals(): Observable<Unit> {
        return signals
    }
}
