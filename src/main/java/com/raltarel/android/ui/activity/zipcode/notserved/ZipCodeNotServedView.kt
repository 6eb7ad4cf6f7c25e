package com.raltarel.android.ui.activity.zipcode.notserved

/**
 * The zip-code-not-served screen as its presenter sees it.
 */
interface ZipCodeNotServedView {
    fun showLocalizedText()
}
