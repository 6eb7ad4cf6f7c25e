/*
 * Loads customer-service contact details when a view attaches and routes user taps for email,
 * phone and WhatsApp to that view. The fetch runs on the IO scheduler and stores its result on the
 * main thread. Until the fetch succeeds, and forever if it fails, every action does nothing. Each
 * action that fires first records a tap event, then calls the view.
 */
package app.contact

import android.content.ActivityNotFoundException
import app.analytics2.AnalyticsTracker
import app.cart4.ContactInfoProvider
import app.descriptor.ActionType
import app.descriptor.ScreenDescriptor
import app.presenter.WeakViewPresenter
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import com.raltarel.android.model.ContactDetails
import timber.log.Timber

/**
 * @property csContactInformationInteractor required to fetch the customer service contact info and to provide the
 * "sender" address for emails. The information returned here is used in the [ContactView] to actually process
 * the email, phone dialing or messaging based on what the user explicitly intends to do.
 */
class ContactPresenter(
    private val analyticsHelper: AnalyticsTracker,
    private val csContactInformationInteractor: ContactInfoProvider
) : WeakViewPresenter<ContactView>() {

    /**
     * This stays null until the fetch succeeds, and it gates all three actions.
     */
    private var contactDetails: ContactDetails? = null
    /**
     * When this is null, actions still run but no analytics event is sent.
     */
    private var trackingSource: ScreenDescriptor? = null
    /**
     * It is read only when attachView starts the fetch, so it must be set before attaching.
     */
    var customerKey: String? = null

    private fun trackContactAction() {
        trackingSource?.let { source ->
            val params =
                AnalyticsTracker.EventBuilder(ActionType.GENERIC_ACTION)
                    .putParam("action", "tap", true)
                    .putParam("target", "contact_cs")
                    .setScreenDescriptor(source)
                    .build()

            analyticsHelper.trackAction(params)
        }
    }

    override fun attachView(view: ContactView) {
        // The view is stored before the fetch so that later taps can reach it.
        super.setView(view)

        // The subscription is kept in disposables, which allows it to be cleared together with the
        // presenter's other subscriptions.
        disposables.add(
            csContactInformationInteractor.getCsContactInformation(customerKey)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                    // errors are ignored, the contact details simply stay unset
                    onError = { },
                    onSuccess = { serviceInfo ->
                        this.contactDetails = serviceInfo.contactDetails
                    }
                )
        )
    }

    fun sendEmail() {
        try {
            // A null or empty address skips both tracking and the view call.
            contactDetails?.email?.let { email ->
                if (email.isNotEmpty()) {
                    trackContactAction()
                    // The first argument is the provider's contact email, or an empty string when
                    // it has none. The second is the fetched details address.
                    view?.sendEmail(csContactInformationInteractor.getContactEmail().orEmpty(), email)
                }
            }
        } catch (e: ActivityNotFoundException) {
            // An ActivityNotFoundException thrown from the view's callback is only logged.
            Timber.e("Unable to send email")
        }
    }

    fun callPhone() {
        try {
            // Only a non-null phone triggers tracking and dialling.
            contactDetails?.let { it.phone }?.let { phoneNumber ->
                trackContactAction()
                view?.callPhone(phoneNumber)
            }
        } catch (e: ActivityNotFoundException) {
            Timber.e("Unable to dial phone number")
        }
    }

    fun setTrackingSource(screenDescriptor: ScreenDescriptor?) {
        trackingSource = screenDescriptor
    }

    /**
     * Unlike email and phone, this call has no exception handling, so errors from the view
     * propagate.
     */
    fun openWhatsApp() {
        contactDetails?.let { it.whatsapp }?.let { whatsAppProfile ->
            trackContactAction()
            view?.openWhatsApp(whatsAppProfile)
        }
    }
}
