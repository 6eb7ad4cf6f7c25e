/*
 * Declares the callbacks PrivacySettingsPresenter drives: header setup on attach, loading and
 * failure states while fetching, the consent list, and progress around saving.
 */
package privacysettings

import app.descriptor.ScreenDescriptor
import com.raltarel.android.model.Consent

/**
 * View holds all display logic for the PrivacySettings screen.
 */
interface PrivacySettingsView {

    fun hideContent()

    fun showContent()

    fun showFailure()

    fun setTitle(title: Int)

    fun setTitleRes(titleRes: Int)

    fun showRegistrationHeader()

    fun showProfileHeader()

    fun showSaving()

    fun showConsents(consents: List<Consent>, screenDescriptor: ScreenDescriptor)

    /**
     * May receive -1 when no consent matches the requested id.
     */
    fun scrollToConsent(consentPosition: Int)

    fun hideSaving()

    fun showLoadError()

    fun showLoading()

    fun hideLoadingError()

    fun hideProgress()
}
