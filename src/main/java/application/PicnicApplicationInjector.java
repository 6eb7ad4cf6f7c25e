package application;

import account.AccountManager;
import account.SessionManager;
import app.analytics2.AnalyticsTracker;
import app.analytics3.AdjustTracker;
import app.bridge.ReadyListener;
import app.delivery.LocaleManager;
import app.deeplink.ActivityEventHandler;
import app.monitoring.ErrorLogger;
import app.settings.BrazeSdkRepository;
import app.ui.MainThreadBus;
import com.google.gson.Gson;
import com.raltarel.android.PicnicApplication;
import okhttp3.OkHttpClient;

/**
 * Static setters that write the application's @Inject fields; each sets the field it names.
 */
public final class PicnicApplicationInjector {
    public static void injectPicnicFusionLoader(PicnicApplication instance, ReadyListener value) {
        instance.picnicFusionLoader = value;
    }

    public static void injectSessionInfoManager(PicnicApplication instance, SessionManager value) {
        instance.sessionInfoManager = value;
    }

    public static void injectGson(PicnicApplication instance, Gson value) {
        instance.gson = value;
    }

    public static void injectOkHttpClient(PicnicApplication instance, OkHttpClient value) {
        instance.okHttpClient = value;
    }

    public static void injectAdjustTracker(PicnicApplication instance, AdjustTracker value) {
        instance.adjustTracker = value;
    }

    public static void injectMainEventHandler(PicnicApplication instance, ActivityEventHandler value) {
        instance.mainEventHandler = value;
    }

    public static void injectBus(PicnicApplication instance, MainThreadBus value) {
        instance.bus = value;
    }

    public static void injectAccountControl(PicnicApplication instance, AccountManager value) {
        instance.accountControl = value;
    }

    public static void injectLocaleManager(PicnicApplication instance, LocaleManager value) {
        instance.localeManager = value;
    }

    public static void injectErrorMonitoring(PicnicApplication instance, ErrorLogger value) {
        instance.errorMonitoring = value;
    }

    public static void injectAnalyticsHelper(PicnicApplication instance, AnalyticsTracker value) {
        instance.analyticsHelper = value;
    }

    public static void injectSettingsManager(PicnicApplication instance, BrazeSdkRepository value) {
        instance.settingsManager = value;
    }
}
