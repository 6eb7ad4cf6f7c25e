/*
 * Starts the account logout as soon as the screen is created, and restarts the application whether
 * the logout completes or fails. The subscription is held so it can be disposed when the screen is
 * destroyed.
 */
package com.raltarel.android.ui.activity

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import account.AccountManager
import io.reactivex.rxjava3.disposables.Disposable
import app.instance.InstanceHolder
import io.reactivex.rxjava3.kotlin.subscribeBy
import com.raltarel.android.PicnicApplication
import com.raltarel.android.R
import javax.inject.Inject

/**
 * Shown while logging out. Once the logout request completes or fails, the application is restarted.
 */
class LoggingOutScreenActivity : AppCompatActivity() {

    @Inject
    lateinit var accountControl: AccountManager

    /**
     * Disposed in onDestroy so the restart callbacks cannot fire after the activity is gone.
     */
    private var disposable: Disposable? = null

    private fun subscribeToLogout() {
        disposable = accountControl.logout().subscribeBy(
            onComplete = {
                (application as PicnicApplication).restartApp()
            },
            onError = {
                (application as PicnicApplication).restartApp()
            }
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        InstanceHolder.getInstance().injectLoggingOutScreenActivity(this)
        subscribeToLogout()
    }

    override fun onDestroy() {
        disposable?.dispose()
        super.onDestroy()
    }

    /**
     * Each activity started from this screen uses the fade-in and stay animations.
     */
    override fun startActivity(intent: Intent) {
        super.startActivity(intent)
        overridePendingTransition(R.anim.fade_in_medium, R.anim.stay_medium)
    }

}
