/*
 * Presenter for a screen that edits one business detail, chosen at construction by businessField.
 * loadUserInfo fetches the user's info, and populateFields then titles the view, prefills the
 * current value and records the screen descriptor. onSaveClicked checks only the field being
 * edited, then submit sends a BusinessDetails through AccountManager, and the result drives the
 * saving indicator, messages and closing. Tap tracking depends on that descriptor, so it reports
 * nothing until user info has loaded. Every view call is skipped when getView() returns null.
 */
package app.profile.business

import account.AccountManager
import app.analytics2.AnalyticsTracker
import app.analytics2.AnalyticsTracker.EventBuilder
import app.delivery.EightDigitChecker
import app.descriptor.ActionType
import app.descriptor.ScreenDescriptor
import app.descriptor.ScreenType
import app.presenter.WeakViewPresenter
import com.raltarel.android.R
import com.raltarel.android.model.BusinessDetails
import com.raltarel.android.model.UserInfo
import com.raltarel.android.modules.profile.ui.business.EditBusinessFieldFragment.BusinessField
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy

class BusinessFieldPresenter(
    private val businessField: BusinessField,
    private val accountControl: AccountManager,
    private val analyticsHelper: AnalyticsTracker
) : WeakViewPresenter<BusinessFieldView>() {

    /**
     * Set only by trackView, which runs inside populateFields, so it stays null until user info
     * loads successfully.
     */
    private var trackingEvent: ScreenDescriptor? = null

    /**
     * Does nothing while trackingEvent is null, so a cancel tap before loading completes goes
     * unrecorded.
     */
    private fun trackTap(target: String) {
        trackingEvent?.let {
            analyticsHelper.trackAction(
                EventBuilder(ActionType.GENERIC_ACTION)
                    .putParam("action", "tap", true)
                    .putParam("target", target)
                    .setScreenDescriptor(it)
                    .build()
            )
        }
    }

    /**
     * Stores the descriptor before reporting the screen, so every later tap is tied to this
     * screen.
     */
    private fun trackView(screenType: ScreenType) {
        EventBuilder(screenType)
            .buildScreen()
            .also {
                trackingEvent = it
            }
            .also {
                analyticsHelper.trackScreen(it)
            }
    }

    /**
     * On failure only the loading indicator is hidden: no error is shown, no screen view is
     * tracked and the fields stay empty. The subscription is held in disposables.
     */
    fun loadUserInfo() {
        getView()?.showLoading()
        accountControl.userInfoOrFetch
            .subscribeBy(
                onError = {
                    getView()?.hideLoading()
                },
                onSuccess = {
                    populateFields(it)
                }
            )
            .addTo(disposables)
    }

    fun onCancelClicked() {
        trackTap(target = "negative")
    }

    fun onSaveClicked(
        businessName: String?,
        businessTaxNumber: String?,
        businessSector: String?,
        businessNumberOfEmployees: Int?
    ) {
        // Only the edited field is validated, so for BUSINESS_SECTOR an empty businessName still
        // goes to submit. Empty name or tax number strings become null before submit, while sector
        // and employee count pass through unchanged.
        when {
            businessField == BusinessField.BUSINESS_NAME && businessName.isNullOrEmpty() -> getView()?.showBusinessNameError()
            businessField == BusinessField.BUSINESS_NUMBER && !EightDigitChecker().invoke(
                businessTaxNumber
            ) -> getView()?.showBusinessNumberError()
            else -> submit(
                BusinessDetails(
                    if (businessName.isNullOrEmpty()) null else businessName,
                    if (businessTaxNumber.isNullOrEmpty()) null else businessTaxNumber,
                    businessSector,
                    businessNumberOfEmployees
                )
            )
        }
    }

    /**
     * Hides loading, then for the edited field records the screen, sets title and subtitle, and
     * prefills the stored value. The prefill is null when userInfo has no businessDetails.
     */
    private fun populateFields(userInfo: UserInfo) {
        getView()?.hideLoading()
        val businessDetails = userInfo.businessDetails
        when (businessField) {
            BusinessField.BUSINESS_NAME -> {
                trackView(ScreenType.ASSISTANT_BUSINESS_NAME)
                getView()?.setTitle(R.string.Generic_InputField_BusinessNameInputField_Title_COPY)
                getView()?.setSubtitle(R.string.Profile_CompanyName_Header_Subtitle_COPY)
                getView()?.setBusinessName(businessDetails?.businessName)
            }
            BusinessField.BUSINESS_NUMBER -> {
                trackView(ScreenType.ASSISTANT_BUSINESS_TAX_NUMBER)
                getView()?.setTitle(R.string.Generic_InputField_BusinessNumberInputField_Title_COPY)
                getView()?.setSubtitle(R.string.Profile_CompanyRegistrationNumber_Header_Subtitle_COPY)
                getView()?.setBusinessRegistrationNumber(businessDetails?.businessRegistrationNumber)
            }
            BusinessField.BUSINESS_SECTOR -> {
                trackView(ScreenType.ASSISTANT_BUSINESS_TYPE)
                getView()?.setTitle(R.string.Profile_CompanySector_Header_Title_COPY)
                getView()?.setSubtitle(R.string.Profile_CompanySector_Header_Subtitle_COPY)
                getView()?.setSector(businessDetails?.sector)
            }
            BusinessField.BUSINESS_NUMBER_OF_EMPLOYEES -> {
                trackView(ScreenType.ASSISTANT_BUSINESS_EMPLOYEE_NUMBER)
                getView()?.setTitle(R.string.Profile_CompanyEmployees_Header_Title_COPY)
                getView()?.setSubtitle(R.string.Profile_CompanyEmployees_Header_Subtitle_COPY)
                getView()?.setEmployeeCount(businessDetails?.employeeCount)
            }
        }
    }

    /**
     * Clears any earlier validation error and shows saving before the request, whose outcome goes
     * to showSubmitFailure or showSubmitSuccess.
     */
    private fun submit(details: BusinessDetails) {
        trackTap(
            target = "positive"
        )
        getView()?.clearErrors()
        getView()?.showSaving()
        accountControl.saveBusinessDetails(details, true).subscribeBy(
            onError = {
                showSubmitFailure()
            },
            onSuccess = {
                showSubmitSuccess()
            }
        ).addTo(disposables)
    }

    /**
     * Leaves the screen open with the entered values after showing the error.
     */
    private fun showSubmitFailure() {
        getView()?.hideSavingProgress()
        getView()?.showSaveError()
    }

    /**
     * The screen closes only after the success message has been requested.
     */
    private fun showSubmitSuccess() {
        getView()?.hideSavingProgress()
        getView()?.showSaveSuccess()
        getView()?.closeScreen()
    }
}
