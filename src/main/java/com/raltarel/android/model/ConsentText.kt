/*
 * Immutable consent text; only text is required, the rest may be null.
 */
package com.raltarel.android.model

data class ConsentText(val title: String?, val text: String, val dissentText: String?, val timestamp: String?)
