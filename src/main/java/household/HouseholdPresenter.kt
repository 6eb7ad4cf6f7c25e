/*
 * Presenter for the household screen. loadHouseholdDetails turns the account's household details
 * into situation items and renders them. buildInputData folds those items into counts.
 * saveHousehold writes the items into the cached user info before saving through AccountManager.
 * The loading state ends on both success and failure.
 */
package household

import android.annotation.SuppressLint
import account.AccountManager
import app.analytics2.AnalyticsTracker
import app.delivery.AppUtils
import app.descriptor.ScreenType
import app.presenter.WeakViewPresenter
import io.reactivex.rxjava3.kotlin.subscribeBy
import com.raltarel.android.model.household.HouseholdDetails
import com.raltarel.android.model.household.SituationItem

class HouseholdPresenter(
    val analyticsHelper: AnalyticsTracker,
    private val accountControl: AccountManager
) : WeakViewPresenter<HouseholdView>() {
    /**
     * Empty until loadHouseholdDetails runs, so buildInputData returns all zeros before then.
     */
    private var situationItems: List<SituationItem> = emptyList()
    /**
     * Read on a successful save: when true, the response's analytics payload is not tracked.
     */
    var householdSaved = false

    private val hasGeneralConsent: Boolean
        get() {
            val account = accountControl.userInfo
            // A missing account counts as no consent.
            return account != null && account.checkGeneralConsent()
        }

    private fun renderSituation(items: List<SituationItem>) {
        view?.let { it.showSituationItems(items) }
    }

    private fun finishSaving() {
        view?.let { it.hideLoading() }
    }

    fun trackRegistration() {
        val builder: AnalyticsTracker.EventBuilder = AnalyticsTracker.EventBuilder(ScreenType.REGISTER_HOUSEHOLD)
            .putParam("from", ScreenType.REGISTER.toLowerCaseName())
        analyticsHelper.trackScreen(builder.buildScreen())
    }

    override fun attachView(view: HouseholdView) {
        // The view binds its initial state only after it is set on the presenter.
        super.setView(view)
        view.bindInitialState()
    }

    fun buildInputData(): HouseholdInputData {
        val inputData = HouseholdInputData()
        for (situationItem in situationItems) {
            // If two items share a type, the later one overwrites the count.
            when (situationItem.type) {
                SituationItem.Type.TYPE_ADULTS -> {
                    inputData.adults = situationItem.count
                }
                SituationItem.Type.TYPE_CHILDREN -> {
                    inputData.children = situationItem.count
                }
                SituationItem.Type.TYPE_CATS -> {
                    inputData.cats = situationItem.count
                }
                SituationItem.Type.TYPE_DOGS -> {
                    inputData.dogs = situationItem.count
                }
            }
        }

        return inputData
    }

    fun loadHouseholdDetails() {
        val userInfo = accountControl.userInfo
        val householdDetails = userInfo?.householdDetails
        situationItems = AppUtils.getSituationItems(householdDetails)
        renderSituation(situationItems)
    }

    @SuppressLint("CheckResult")
    fun saveHousehold() {
        // Read before the user info is changed below.
        val checkGeneralConsent = hasGeneralConsent
        val userInfo = accountControl.userInfo
        // Kept so the error handler can put the old details back.
        val previousDetails = userInfo?.householdDetails
        if (userInfo != null) {
            // The cached user info gets the new items before the save runs; a failed save puts
            // the earlier ones back.
            userInfo.householdDetails = HouseholdDetails.fromItems(situationItems)
        }

        // The second argument is the negation of the consent flag read above.
        val observable = accountControl.saveHouseholdDetails(situationItems, !checkGeneralConsent)
        // The first lambda is onError: it restores the earlier details and ends loading. The
        // second handles success.
        observable.subscribeBy({ _ ->
            userInfo?.householdDetails = previousDetails
            finishSaving()
        }, { householdDetailsResponse ->
            finishSaving()
            val analyticsHouseholdPayload = householdDetailsResponse.analytics
            if (analyticsHouseholdPayload != null) {
                // For example, a response carrying analytics while householdSaved is false gets
                // tracked once; when true, nothing is tracked.
                if (!householdSaved) {
                    analyticsHelper.trackPayload(analyticsHouseholdPayload)
                }
            }
        })
    }
}
