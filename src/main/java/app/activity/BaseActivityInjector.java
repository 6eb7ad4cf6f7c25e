/*
 * Fills the dependency fields of a BaseActivity from outside, one static method per field, each
 * assigning its argument directly. Nothing is checked, so a null is stored as is and a second call
 * overwrites the first. The parameter type decides which field is written: an AccountManager
 * always lands in accountControl, and a SessionManager in sessionInfoManager.
 */
package app.activity;

import account.SessionManager;
import account.AccountManager;

import app.deeplink.DeeplinkHandler;
import app.features.FeatureFlags;
import app.ui.MainThreadBus;
import app.support.DeepLinkRouter;

import com.raltarel.android.ui.activity.BaseActivity;

public final class BaseActivityInjector {

    public static void injectSessionStore(BaseActivity instance, AccountManager value) {
        instance.accountControl = value;
    }

    public static void injectAnalytics(BaseActivity instance, DeeplinkHandler value) {
        instance.deeplinkHandler = value;
    }

    public static void injectTracker(BaseActivity instance, FeatureFlags value) {
        instance.featureProvider = value;
    }

    public static void injectConfig(BaseActivity instance, MainThreadBus value) {
        instance.mBus = value;
    }

    public static void injectPreferences(BaseActivity instance, DeepLinkRouter value) {
        instance.navigationManager = value;
    }

    public static void injectUserRepository(BaseActivity instance, SessionManager value) {
        instance.sessionInfoManager = value;
    }
}
