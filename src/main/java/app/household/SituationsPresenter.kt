/*
 * Loads the user's household situations into a weakly held view and relays expand and collapse
 * requests to it. attachView sets the view, then subscribes to the user info, fetched if needed;
 * on success the situations derived from household details are stored and shown, errors are
 * ignored, and the subscription joins disposables.
 */
package app.household

import account.AccountManager
import app.delivery.AppUtils
import app.presenter.WeakViewPresenter
import com.raltarel.android.model.UserInfo
import com.raltarel.android.model.household.SituationItem
import kotlin.properties.Delegates
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy

class SituationsPresenter(
    private val accountControl: AccountManager,
) : WeakViewPresenter<SituationsView>() {

    /**
     * Reading this before the first successful load throws IllegalStateException, since the
     * notNull delegate has no initial value.
     */
    private var userInfo: UserInfo by Delegates.notNull()
    private var situations: List<SituationItem>? = null

    private fun updateSituations(info: UserInfo) {
        userInfo = info

        situations = AppUtils.getSituationItems(userInfo.householdDetails)

        view?.setData(situations as List<SituationItem>)
    }

    override fun attachView(view: SituationsView) {
        super.setView(view)


        accountControl.userInfoOrFetch.subscribeBy(
            onError = { },
            onSuccess = { updateSituations(it) }
        ).addTo(disposables)
    }

    fun expandSituation(type: SituationItem.Type) {
        view?.expand(type)
    }

    fun collapseSituation(type: SituationItem.Type) {
        view?.collapse(type)
    }
}
