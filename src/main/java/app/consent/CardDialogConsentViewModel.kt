/*
 * Shows a consent request as a card dialog decoded from the request's JSON dialog flow, or as
 * plain formatted text when the flow can't be decoded. currentDialogId records which dialog of the
 * flow is shown; it chooses the dialog on each reload and adds a dialog context to every analytics
 * event. handleAction routes tapped actions: decisions go to the base submit, while next-dialog
 * and deep-link actions are emitted as events for the view to handle. selectDialog sets the dialog
 * id before reloading the request, so handleRequest picks that dialog instead of the flow's
 * initial one.
 */
package app.consent

import androidx.annotation.UiThread
import androidx.lifecycle.MutableLiveData
import account.ConsentManager
import app.analytics2.AnalyticsTracker
import app.delivery.EventContexts
import app.descriptor.ContextDescriptor
import app.descriptor.ScreenType
import com.google.gson.Gson
import com.raltarel.android.model.ActionComponent
import com.raltarel.android.model.Component
import com.raltarel.android.model.ConsentDialogFlow
import com.raltarel.android.model.ConsentRequest
import com.raltarel.android.model.DecisionAction
import com.raltarel.android.model.DeepLinkAction
import com.raltarel.android.model.ImageComponent
import com.raltarel.android.model.NextDialogAction
import timber.log.Timber
import viewmodel.SchedulerProvider
import viewmodel.SingleLiveEvent

class CardDialogConsentViewModel(
    consentControl: ConsentManager,
    private val gson: Gson,
    analyticsHelper: AnalyticsTracker,
    schedulerProvider: SchedulerProvider,
) : BaseConsentViewModel(consentControl, analyticsHelper, schedulerProvider) {

    /**
     * Set only on the fallback path, when no dialog flow was decoded.
     */
    val plainContent = MutableLiveData<String>()
    val components = MutableLiveData<List<Component>>()
    val nextDialogEvents = SingleLiveEvent<Pair<ConsentRequest, String>>()
    val urlEvents = SingleLiveEvent<String>()

    /**
     * Null means the flow's initialDialog is used; once chosen, the id persists, so reloading the
     * same request keeps showing that dialog.
     */
    private var currentDialogId: String? = null

    override fun getContextDescriptors(
        consentId: String,
        consentTextId: String,
        accepted: Boolean?,
    ): MutableList<ContextDescriptor> {
        // The dialog context is added after the base topic context, and only once a dialog id is
        // known.
        return super.getContextDescriptors(consentId, consentTextId, accepted).apply {
            currentDialogId?.run { add(EventContexts.dialogContext(this)) }
        }
    }

    override fun getScreenType() = ScreenType.CARD_DIALOG_CONSENT

    override fun handleRequest(request: ConsentRequest) {
        // Decode failures are logged and turned into null, and a null result from Gson takes the
        // same plain-content fallback.
        try {
            gson.fromJson(request.serializedDialogFlowContent, ConsentDialogFlow::class.java)
        } catch (ex: Exception) {
            Timber.e(ex, "Unable to decode dialog flow")
            null
        }?.also { dialogFlow ->
            val dialogId = currentDialogId ?: dialogFlow.initialDialog
            currentDialogId = dialogId

            // If the flow has no dialog with this id, or it has no components, nothing is posted;
            // the plain fallback still doesn't run, because the decoded flow is non-null.
            dialogFlow.dialogs[dialogId]?.components?.run {
                // Each ImageComponent is changed in place to hold its image from the flow's images
                // map, keyed by component id; a missing key stores null.
                map { component ->
                    if (component is ImageComponent) {
                        component.imageContent = dialogFlow.images[component.id]
                    }
                    component
                }.also { components.value = it }
            }
        } ?: run {
            // A null plain content leaves the previously posted value unchanged.
            request.plainFormattedContent?.also { plainContent.value = it }
        }
    }

    @UiThread
    fun handleAction(action: ActionComponent) {
        // Action types not listed here are ignored.
        when (action) {
            is DecisionAction -> submitDeclaration(action.value)
            is NextDialogAction ->
                currentRequest?.run { nextDialogEvents.value = this to action.id }
            is DeepLinkAction -> urlEvents.value = action.url
        }
    }

    /**
     * The id has to be set before loadRequest, because handleRequest reads it; passing null falls
     * back to the flow's initial dialog.
     */
    fun selectDialog(textId: String, dialogId: String?) {
        currentDialogId = dialogId
        loadRequest(textId)
    }
}
