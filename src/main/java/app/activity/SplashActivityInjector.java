/*
 * Assigns dependencies to a SplashActivity's fields, one static method per field, by plain
 * assignment with no checks. The parameter type decides which field is written, whatever the
 * method is called.
 */
package app.activity;

import com.raltarel.android.ui.activity.SplashActivity;

import app.analytics2.AnalyticsTracker;
import app.analytics3.AdjustTracker;
import app.cart4.SessionCoordinator;

public final class SplashActivityInjector {

    public static void injectPreferences(SplashActivity instance, AdjustTracker value) {
        instance.adjustTracker = value;
    }

    public static void injectSessionManager(SplashActivity instance, AnalyticsTracker value) {
        instance.analyticsHelper = value;
    }

    public static void injectRouter(SplashActivity instance, SessionCoordinator value) {
        instance.storeAccessInteractor = value;
    }
}
