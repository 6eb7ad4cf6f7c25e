/*
 * Groups declarations with a general consent flag that defaults to false.
 */
package com.raltarel.android.model

data class ConsentDeclarations(
    val consentDeclarations: List<ConsentDeclaration>,
    val generalConsent: Boolean = false
)
