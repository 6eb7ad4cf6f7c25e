package app.contact

interface ContactView {
    /**
     * Fired when an email to the customer service is ready to be sent.
     * If there's an error sending the email this callback *should* present the error to the user.
     */
    fun sendEmail(customerEmailAddress: String, userEmailAddress: String)

    /**
     * Fired to open a WhatsApp conversation with the given profile.
     */
    fun openWhatsApp(whatsAppProfile: String)

    /**
     * Fired with the customer service number. An ActivityNotFoundException thrown here is caught
     * by the presenter.
     */
    fun callPhone(phoneNumber: String)
}
