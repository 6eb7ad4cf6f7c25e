package app.activity;

import android.content.Context;

import av.g_2;

import app.delivery.LocaleManager;
import app.instance.InstanceHolder;

import h.b_2;

import account.SessionManager;

/**
 * A simple activity class that applies the Locale specified in the session as default for the activity.
 */
public abstract class BaseLocaleActivity extends b_2 {

    /**
     * Applies the session country's locale before the activity uses its context. Without a
     * country, base is used as is.
     */
    @Override
    protected void attachBaseContext(Context base) {
        LocaleManager localeManager = InstanceHolder.getInstance().localeManager();
        SessionManager sessionManager = InstanceHolder.getInstance().sessionManager();
        Context context =
                sessionManager.getCountry() != null ? localeManager.withLocale(sessionManager.getCountry(), base) : base;
        super.attachBaseContext(g_2.b(context));
        // Activity only accepts an override configuration before its resources are first read, so
        // this stays here.
        applyOverrideConfiguration(context.getResources().getConfiguration());
    }
}
