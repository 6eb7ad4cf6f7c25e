/*
 * Holds the single consent request a screen shows and sends the user's accept or decline choice
 * for it. loadRequest looks the request up by text id in ConsentManager and hands it to the
 * subclass's handleRequest, which turns it into display content. trackScreenView and
 * submitDeclaration both do nothing until a request has been loaded. Submitting records an
 * analytics action, posts loading to declarationResults, then sends a one-item declaration batch
 * through updateConsents and posts success(true) or the error. getContextDescriptors is the hook
 * subclasses extend to attach extra analytics contexts to both screen and action events.
 */
package app.consent

import account.ConsentManager
import androidx.annotation.UiThread
import app.analytics2.AnalyticsTracker
import app.analytics2.AnalyticsTracker.EventBuilder
import app.delivery.EventContexts
import app.descriptor.ActionType
import app.descriptor.ContextDescriptor
import app.descriptor.ScreenType
import com.raltarel.android.model.ConsentDeclaration
import com.raltarel.android.model.ConsentDeclarations
import com.raltarel.android.model.ConsentRequest
import viewmodel.LiveDataResult
import viewmodel.RxViewModel
import viewmodel.SchedulerProvider
import viewmodel.SingleLiveEvent

abstract class BaseConsentViewModel(
    private val consentControl: ConsentManager,
    private val analyticsHelper: AnalyticsTracker,
    schedulerProvider: SchedulerProvider,
) : RxViewModel(schedulerProvider) {

    /**
     * Receives loading when a submit starts, then success(true) or the error that updateConsents
     * fails with.
     */
    val declarationResults = SingleLiveEvent<LiveDataResult<Boolean>>()

    /**
     * Written only by loadRequest, and set to null again when a later lookup finds no request for
     * the given text id.
     */
    protected var currentRequest: ConsentRequest? = null
        private set

    protected abstract fun getScreenType(): ScreenType

    protected abstract fun handleRequest(request: ConsentRequest)

    /**
     * Returns a new mutable list so overrides can append to it; accepted stays null for screen
     * views and carries the user's choice for declaration actions.
     */
    protected open fun getContextDescriptors(
        consentId: String,
        consentTextId: String,
        accepted: Boolean? = null,
    ): MutableList<ContextDescriptor> {
        return mutableListOf(EventContexts.topicConsentContext(consentId, consentTextId, accepted))
    }

    @UiThread
    fun loadRequest(textId: String) {
        // handleRequest runs only when the lookup finds a request, and it runs before the
        // assignment, so during handleRequest currentRequest still holds the previously loaded
        // request.
        currentRequest = consentControl.getConsentRequests()[textId]?.also { handleRequest(it) }
    }

    fun trackScreenView() {
        currentRequest?.run {
            val builder = EventBuilder(getScreenType())
            // Screen views pass no accepted value, so the topic context is built with accepted
            // null.
            for (descriptor in getContextDescriptors(id, textId)) {
                builder.addListener(descriptor)
            }
            analyticsHelper.trackScreen(builder.buildScreen())
        }
    }

    protected fun submitDeclaration(accepted: Boolean) {
        // Without a loaded request nothing is tracked and nothing is sent.
        val request = currentRequest ?: return

        // The declaration is keyed by the request's text id and locale; the consent id is used
        // only for analytics.
        val declaration = ConsentDeclaration(request.textId, request.textLocale, accepted)

        // Tracking comes before the update is sent, so the tap is recorded even when
        // updateConsents later fails.
        trackDeclaration(request.id, request.textId, accepted)

        declarationResults.value = LiveDataResult.loading()
        consentControl.updateConsents(ConsentDeclarations(listOf(declaration)))
            .subscribeCompletable(
                { declarationResults.value = LiveDataResult.success(true) },
                { declarationResults.value = LiveDataResult.error(it) }
            )
    }

    /**
     * A screen descriptor for the same screen type ties the action to this screen; target is
     * "positive" when accepted and "negative" otherwise.
     */
    private fun trackDeclaration(consentId: String, consentTextId: String, accepted: Boolean) {
        val screenDescriptor = EventBuilder(getScreenType())
            .buildScreen()
        val builder = EventBuilder(ActionType.GENERIC_ACTION)
            .putParam("action", "tap", true)
            .putParam("target", if (accepted) "positive" else "negative")
            .setScreenDescriptor(screenDescriptor)
        for (descriptor in getContextDescriptors(consentId, consentTextId, accepted)) {
            builder.addListener(descriptor)
        }
        analyticsHelper.trackAction(builder.build())
    }
}
