package com.raltarel.android.ui.feature.profile.contact

import account.AccountManager
import app.analytics2.AnalyticsTracker
import app.cart4.ContactInfoProvider
import com.raltarel.android.model.ContactDetails
import com.raltarel.android.ui.widget.contact.ContactWidgetHelper
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * Shows the contact section and fetches the customer service's details from the backend; a button
 * tap hands the matching detail to the view. Until the details have arrived (or when the backend
 * has none, or an empty one) a tap does nothing.
 */
class ContactPresenter(
    private val accountControl: AccountManager,
    private val contactInfo: ContactInfoProvider,
    private val widgetHelper: ContactWidgetHelper,
    private val analyticsHelper: AnalyticsTracker
) {
    private var view: ContactView? = null
    private var details: ContactDetails? = null
    private val requests = CompositeDisposable()

    fun subscribe(view: ContactView) {
        this.view = view
        view.showDefaultContact()
        requests.add(widgetHelper.contactDetails()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ details = it }, { details = null }))
    }

    fun unsubscribe() {
        view = null
        requests.clear()
    }

    fun whatsappClicked() {
        details?.whatsapp?.takeIf { it.isNotEmpty() }?.let {
            widgetHelper.trackContactTap()
            view?.showWhatsappNumber(it)
        }
    }

    fun phoneClicked() {
        details?.phone?.takeIf { it.isNotEmpty() }?.let {
            widgetHelper.trackContactTap()
            view?.showPhoneNumber(it)
        }
    }

    fun emailClicked() {
        details?.email?.takeIf { it.isNotEmpty() }?.let {
            widgetHelper.trackContactTap()
            view?.showEmailAddresses(widgetHelper.senderEmail(), it)
        }
    }
}
