/*
 * Forwards account operations to AccountManager: it exposes the user-info stream, sends logout and
 * deletion calls through, and wraps the user-info refresh as a Completable.
 */
package app.cart4

import account.AccountManager
import app.delivery.OptionalValue
import com.raltarel.android.model.UserInfo
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable

class AccountFacade(private val accountControl: AccountManager) {

    fun observeUserInfo(): Observable<OptionalValue<UserInfo>> {
        return accountControl.userInfoObservable
    }

    fun logout() {
        accountControl.emitLogout();
    }

    fun clearSession() {
        accountControl.emitLogout();
    }

    fun deleteAccount() {
        accountControl.clearPushAndSession();
    }

    /**
     * Only completion or error is kept; the refreshed value is dropped.
     */
    fun refreshUserInfo(): Completable =
        accountControl.refreshUserInfo().ignoreElement()

}
