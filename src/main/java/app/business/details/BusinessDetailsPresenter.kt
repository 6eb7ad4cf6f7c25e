/*
 * Drives a business-details screen. loadUserInfo shows progress, reads the account's user info and
 * puts sector and employee count into the view. saveBusinessDetails checks the input, saves it
 * through AccountManager and reports success or error to the view. Every subscription is added to
 * the inherited disposables.
 */
package app.business.details

import account.AccountManager
import app.analytics2.AnalyticsTracker
import app.presenter.WeakViewPresenter
import com.raltarel.android.model.BusinessDetails
import com.raltarel.android.model.UserInfo
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy

class BusinessDetailsPresenter(
        private val analyticsHelper: AnalyticsTracker,
        private val accountControl: AccountManager) : WeakViewPresenter<BusinessDetailsView>() {
    /**
     * Once this is set by the first save that returns a payload, later saves from this presenter
     * track no analytics.
     */
    var analyticsSent: Boolean = false;

    private fun showBusinessDetails(userInfo: UserInfo) {
        // Either value reaches the view as null when the user info has no business details.
        val businessDetails = userInfo.businessDetails
        view?.hideProgress()
        view?.setSector(businessDetails?.sector)
        view?.setEmployeeCount(businessDetails?.employeeCount)
    }

    fun loadUserInfo() {
        view?.showProgress()
        accountControl.userInfoOrFetch
                .subscribeBy({
                    view?.hideProgress()
                }, this::showBusinessDetails)
                .addTo(disposables)
    }

    fun saveBusinessDetails(sector: String?, employeeCount: Int?) {
        // Input is rejected only when both values are missing, so a sector alone or a count alone
        // is saved.
        if (sector.isNullOrEmpty() && (employeeCount == null)) {
            view?.showMissingDetailsError()
        }
        else {
            val businessDetails = BusinessDetails(sector = sector, employeeCount = employeeCount)

            // onBusinessDetailsSaved is called only after a successful save; a failed one shows the
            // save error.
            accountControl.saveBusinessDetails(businessDetails, false)
                    .subscribeBy({ view?.showSaveError() }, { response ->
                        val analyticsPayload = response.analytics;
                        if ((analyticsPayload != null) && (!analyticsSent)) {
                            analyticsHelper.trackPayload(analyticsPayload)
                            analyticsSent = true
                        }

                        view?.onBusinessDetailsSaved()
                    } )
                    .addTo(disposables)
        }
    }
}
