/*
 * Storage contract whose user insert is reported through an RxJava Completable.
 */
package app.user

import io.reactivex.rxjava3.core.Completable

interface UserDao {
    fun insertUser(user: UserEntity): Completable
}
