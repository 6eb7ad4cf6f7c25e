package com.raltarel.android.presentation.screen.startup

import profile.editor.PresenterBase

/**
 * The navigator hosting the start-up choice (sign in or register), as the current navigation host:
 * it opens the registration and shows the loading state of the sign-in form.
 */
interface StartupPresenter : PresenterBase {
    fun openRegistration()

    fun setLoading(loading: Boolean)
}
