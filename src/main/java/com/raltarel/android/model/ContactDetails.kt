package com.raltarel.android.model

/**
 * Container class for the customer contact details.
 */
data class ContactDetails(val email: String, val phone: String, val whatsapp: String)
