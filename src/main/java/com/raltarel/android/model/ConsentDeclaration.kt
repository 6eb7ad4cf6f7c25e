/*
 * Pairs a consent request text id and locale with an agreement.
 */
package com.raltarel.android.model

data class ConsentDeclaration(
    val consentRequestTextId: String,
    val consentRequestLocale: String,
    val agreement: Boolean
)
