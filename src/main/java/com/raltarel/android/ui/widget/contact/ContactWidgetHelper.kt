package com.raltarel.android.ui.widget.contact

import account.AccountManager
import app.analytics2.AnalyticsTracker
import app.cart4.ContactInfoProvider
import app.descriptor.ActionType
import com.raltarel.android.model.ContactDetails
import io.reactivex.rxjava3.core.Single

/**
 * What the contact section's buttons act on: the customer service's details from the backend (for
 * the user's country), the user's own e-mail address as sender, and the tracking of a contact tap.
 */
class ContactWidgetHelper(
    private val accountControl: AccountManager,
    private val analyticsHelper: AnalyticsTracker,
    private val contactInfo: ContactInfoProvider
) {
    fun contactDetails(): Single<ContactDetails> =
        contactInfo.getCsContactInformation(null).map { it.contactDetails }

    fun senderEmail(): String = contactInfo.getContactEmail().orEmpty()

    fun trackContactTap() {
        analyticsHelper.trackAction(
            AnalyticsTracker.EventBuilder(ActionType.GENERIC_ACTION)
                .putParam("action", "tap", true)
                .putParam("target", "contact_cs")
                .build()
        )
    }
}
