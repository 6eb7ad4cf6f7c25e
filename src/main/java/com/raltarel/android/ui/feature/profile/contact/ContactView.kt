package com.raltarel.android.ui.feature.profile.contact

/**
 * What [ContactPresenter] drives on the contact screen.
 */
interface ContactView {
    fun showContactNames(from: String, to: String)
    fun showDefaultContact()
    fun showPhoneNumber(phone: String)
    fun showEmailAddresses(fromEmail: String, toEmail: String)
    fun showWhatsappNumber(phone: String)
}
