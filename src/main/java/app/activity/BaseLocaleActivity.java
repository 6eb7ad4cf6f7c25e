/*
 * Gives every subclass activity a base context that is localised from the session's country and
 * then wrapped by ViewPump before any of the subclass's own code runs.
 */
package app.activity;

import android.content.Context;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import app.delivery.LocaleManager;
import app.instance.InstanceHolder;

import androidx.appcompat.app.AppCompatActivity;

import account.SessionManager;

/**
 * A simple activity class that applies the Locale specified in the session as default for the activity.
 */
public abstract class BaseLocaleActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context base) {
        LocaleManager localeManager = InstanceHolder.getInstance().provideLocaleManager();
        SessionManager sessionManager = InstanceHolder.getInstance().provideImageCache();
        // When the session has no country, the incoming base context is used unchanged and only
        // the ViewPump wrapping applies.
        Context context =
                sessionManager.getCountry() != null ? localeManager.withLocale(sessionManager.getCountry(), base) : base;
        super.attachBaseContext(ViewPumpContextWrapper.wrap(context));
        // Applies the chosen context's configuration as an override, so the activity's own
        // resources follow the same locale as its base context.
        applyOverrideConfiguration(context.getResources().getConfiguration());
    }
}
