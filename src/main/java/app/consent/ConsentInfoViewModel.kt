/*
 * Shows a consent request as HTML and sends the user's accept or decline through the base submit,
 * tracked under the consent info screen type.
 */
package app.consent

import androidx.lifecycle.MutableLiveData
import account.ConsentManager
import app.analytics2.AnalyticsTracker
import app.descriptor.ScreenType
import com.raltarel.android.model.ConsentRequest
import viewmodel.SchedulerProvider

class ConsentInfoViewModel(
    consentControl: ConsentManager,
    analyticsHelper: AnalyticsTracker,
    schedulerProvider: SchedulerProvider,
) : BaseConsentViewModel(consentControl, analyticsHelper, schedulerProvider) {

    val htmlContent = MutableLiveData<String>()

    override fun handleRequest(request: ConsentRequest) {
        // A request without HTML content leaves the previously posted value unchanged.
        request.htmlFormattedContent?.also { htmlContent.value = it }
    }

    fun accept() = submitDeclaration(true)
    fun decline() = submitDeclaration(false)

    override fun getScreenType() = ScreenType.CONSENT_INFO
}
