/*
 * Loads the user's household details as situation items for the view and saves them back on
 * refresh. attachView starts the load, which fills situations. refresh saves only after a load has
 * succeeded; before that it only changes the view state.
 */
package app.household2

import account.AccountManager
import app.delivery.AppUtils
import app.presenter.WeakViewPresenter
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy
import com.raltarel.android.model.UserInfo
import com.raltarel.android.model.household.SituationItem
import kotlin.properties.Delegates

class HouseholdSituationPresenter(
    private val accountControl: AccountManager
) : WeakViewPresenter<HouseholdSituationView>() {

    /**
     * Reading this before handleUserInfo has run throws IllegalStateException.
     */
    private var userInfo: UserInfo by Delegates.notNull<UserInfo>()

    private var situations: List<SituationItem>? = null

    override fun attachView(view: HouseholdSituationView) {
        // The view is set before loading so that showLoading reaches it.
        super.setView(view)
        loadUserInfo()
    }

    fun loadUserInfo() {
        view?.showLoading()
        accountControl
            .userInfoOrFetch
            .subscribeBy(
                onError = {
                    view?.hideLoading()
                },
                onSuccess = this::handleUserInfo
            )
            .addTo(disposables)
    }

    private fun handleUserInfo(userInfo: UserInfo) {
        this.userInfo = userInfo
        situations = AppUtils.getSituationItems(this.userInfo.householdDetails)
        view?.hideLoading()
        view?.setData(situations as List<SituationItem>)
    }

    fun refresh() {
        view?.showRefresh()
        view?.showContent()
        // A null situations means no successful load yet, and in that case no save request is
        // sent.
        situations?.let(this::loadSituations)
    }

    private fun loadSituations(situations: List<SituationItem>) {
        accountControl
            .saveHouseholdDetails(situations, true)
            .subscribeBy(
                onError = {
                    onSaveFailed()
                },
                onSuccess = {
                    onSaveSucceeded()
                }
            )
            .addTo(disposables)
    }

    private fun onSaveFailed() {
        view?.hideContent()
        view?.showErrorState()
    }

    /**
     * Both outcomes hide the content and show the error state; success also shows the empty state.
     */
    private fun onSaveSucceeded() {
        view?.hideContent()
        view?.showErrorState()
        view?.showEmptyState()
    }

}
