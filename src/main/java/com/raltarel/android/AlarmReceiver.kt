/*
 * Shows the local reminder notification when an alarm broadcast arrives. With a user already in
 * the session store it goes straight to the flag check; otherwise it first asks the local store
 * for user info and tries again from the subscription's second callback, dropping any error
 * silently.
 */
package com.raltarel.android

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.features.FeatureFlags
import app.instance.InstanceHolder
import app.notification.NotificationHelper
import io.reactivex.rxjava3.kotlin.subscribeBy

internal class AlarmReceiver : BroadcastReceiver() {

    override fun onReceive(
        context: Context?,
        intent: Intent?,
    ) {
        val sessionStore = InstanceHolder.getInstance().provideSessionStore()
        when {
            sessionStore.hasUser() -> showReminderNotification(context, sessionStore)
            else -> {
                InstanceHolder.getInstance()
                    .provideLocalStore()
                    .userInfoOrFetch
                    .subscribeBy(
                        { },
                        { showReminderNotification(context, sessionStore) },
                    )
            }
        }
    }

    private fun showReminderNotification(
        context: Context?,
        sessionStore: FeatureFlags,
    ) {
        // Both a non-null context and the enabled flag are needed; if either is missing, nothing
        // is shown.
        if (context != null && sessionStore.isFeatureEnabled("LOCAL_PICNIC_REMINDER_NOTIFICATION")) {
            NotificationHelper.showReminderNotification(context)
        }
    }
}
