/*
 * Declares how callers read, fetch, dismiss and count messages and schedule or cancel slots, with
 * every result delivered as an RxJava type.
 */
package app.cart4

import com.raltarel.android.model.Message
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single

interface AccountGateway {
    fun observeMessages(): Flowable<List<Message>>

    fun scheduleSlot(generalMessage: String, identifier: Long): Completable

    fun cancelSlot(generalMessage: String, identifier: Long): Completable

    fun dismissMessage(message: Message): Completable

    fun getMessage(generalMessage: String):Single<Message>

    /**
     * The result is a stream of Long values for the given display positions.
     */
    fun countDisplayPositions(displayPosition: List<Message.DisplayPosition>):Observable<Long>
}
