/*
 * Writes an AccountManager straight into the accountControl field of a LoggingOutScreenActivity,
 * storing null as given.
 */
package app.activity;

import com.raltarel.android.ui.activity.LoggingOutScreenActivity;

import account.AccountManager;

public final class LoggingOutScreenInjector {

    public static void injectSessionStore(LoggingOutScreenActivity instance, AccountManager value) {
        instance.accountControl = value;
    }
}
