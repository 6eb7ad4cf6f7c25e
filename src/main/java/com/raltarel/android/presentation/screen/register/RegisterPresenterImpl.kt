package com.raltarel.android.presentation.screen.register

/**
 * The registration step of a sign-up flow, as the register container reaches it: the host that
 * shows the container implements it and moves on once an account was made.
 */
interface RegisterPresenterImpl {
    fun onRegistrationCompleted()
}
