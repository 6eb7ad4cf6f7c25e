/*
 * Merges login, logout, cart, reload-signal and manually posted events into one untyped stream
 * that subscribers can treat as a single refresh trigger.
 */
package app.cart4

import account.AccountManager
import account.ReloadSignal
import app.cart2.ShoppingCartManager
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject

class UserSessionStream(
    private val accountControl: AccountManager,
    private val cartControl: ShoppingCartManager,
    private val productBlacklistControl: ReloadSignal
) {
    private val messageSubject: PublishSubject<Any> = PublishSubject.create()
    fun mergeStreams(): Observable<Any> =
        Observable.merge(
            listOf(
                accountControl.loginEvents,
                accountControl.logoutEvents,
                cartControl.fromScreenObservable,
                productBlacklistControl.observeSignals(),
                messageSubject
            )
        )

    /**
     * A null message is posted as Unit, since RxJava forbids null items. Only subscribers already
     * attached through mergeStreams receive it.
     */
    fun post(message: String? = null) = messageSubject.onNext(message ?: Unit)
}
