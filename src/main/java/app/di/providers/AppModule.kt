/*
 * Builds the app's account, cart, checkout, content and banner objects. Each method constructs a
 * fresh instance from the dependencies passed in, and no state is kept between calls. Some outputs
 * feed others. The AccountManager from provideAccountControl is an input to
 * provideFeatureProvider, and the resulting FeatureFlags are an input to provideSessionTask, so
 * they must be resolved in that order. provideLocalAssets is the only method that chooses among
 * implementations: it picks a banner source by the session's country.
 */
package app.di.providers

import account.AccountManager
import account.ArticleCache
import account.ConsentManager
import account.ContactInformationRepository
import account.DeeplinkResolver
import account.DeliveryRepository
import account.DeviceIdProvider
import account.DeliverySlotListener
import account.FaqRepository
import account.GtinResolver
import account.MessageRepository
import account.PendingCartTracker
import account.PmlRepository
import account.ReloadSignal
import account.ReminderRepository
import account.SessionManager
import account.StoreAccessRepository
import android.content.Context
import android.content.SharedPreferences
import app.analytics2.AnalyticsTracker
import app.analytics2.InstallTracker
import app.cart2.ShoppingCartManager
import app.checkout3.CheckoutManager
import app.delivery.DeviceTagProvider
import app.exceptions.ExceptionHandler
import app.features.FeatureFlags
import app.inject.household.MessageStateMapper
import app.order.banner.BannerSource
import app.order.banner.DefaultBannerSource
import app.order.banner.FrBannerSource
import app.order.banner.HolidayBannerSource
import app.settings.BrazeSdkRepository
import app.ui.MainThreadBus
import app.user.NotificationPermissionStore
import com.google.firebase.messaging.FirebaseMessaging
import com.raltarel.android.model.Country
import com.google.gson.Gson
import java.util.concurrent.ExecutorService
import javax.inject.Provider

/**
 * Declared open so a subclass can override provideSessionTask, the only open method here; every
 * other method is final.
 */
open class AppModule {
    /**
     * Passes its eight arguments to the AccountManager constructor by position, so their order
     * here must match that constructor's parameter order.
     */
    fun provideAccountControl(
        context: Context,
        bus: MainThreadBus,
        trackingProvider: InstallTracker,
        sessionInfoManager: SessionManager,
        deviceInfoManager: DeviceIdProvider,
        exceptionHandler: ExceptionHandler,
        userDataSource: NotificationPermissionStore,
        firebaseMessaging: FirebaseMessaging
    ): AccountManager {
        return AccountManager(
            context,
            bus,
            trackingProvider,
            sessionInfoManager,
            deviceInfoManager,
            exceptionHandler,
            userDataSource,
            firebaseMessaging
        )
    }

    /**
     * Returns a new StoreAccessRepository, passing exceptionHandler by position and
     * settingsManager by name.
     */
    fun provideSettingsHandler(
        exceptionHandler: ExceptionHandler,
        settingsManager: BrazeSdkRepository
    ): StoreAccessRepository {
        return StoreAccessRepository(
            exceptionHandler,
            settingsManager = settingsManager
        )
    }

    fun provideExceptionGuard(
        exceptionHandler: ExceptionHandler
    ): ContactInformationRepository {
        return ContactInformationRepository(exceptionHandler)
    }

    /**
     * A subclass can override this. expirationHandler may be null and is forwarded unchanged.
     * Every argument goes by name, so the order of the parameters here does not have to match the
     * constructor.
     */
    open fun provideSessionTask(
        sessionInfoManager: SessionManager,
        exceptionHandler: ExceptionHandler,
        executor: ExecutorService,
        bus: MainThreadBus,
        context: Context,
        featureProvider: FeatureFlags,
        expirationHandler: DeliverySlotListener?
    ): ShoppingCartManager {
        // The expirationHandler parameter is passed under the name deliverySlotListener.
        return ShoppingCartManager(
            sessionInfoManager = sessionInfoManager,
            exceptionHandler = exceptionHandler,
            executor = executor,
            bus = bus,
            context = context,
            featureProvider = featureProvider,
            deliverySlotListener = expirationHandler
        )
    }

    /**
     * Creates a CheckoutManager that shares the given bus, exception handler and analytics
     * tracker.
     */
    fun provideAnalyticsEvents(
        bus: MainThreadBus,
        exceptionHandler: ExceptionHandler,
        analyticsHelper: AnalyticsTracker
    ): CheckoutManager {
        return CheckoutManager(bus, exceptionHandler, analyticsHelper)
    }

    fun provideLoggingHandler(
        exceptionHandler: ExceptionHandler
    ): ConsentManager {
        return ConsentManager(exceptionHandler)
    }

    /**
     * Takes no dependencies, and each call returns a new PmlRepository.
     */
    fun provideTimeProvider(): PmlRepository {
        return PmlRepository()
    }

    fun provideRetryHandler(
        exceptionHandler: ExceptionHandler
    ): DeeplinkResolver {
        return DeeplinkResolver(exceptionHandler)
    }

    fun provideBusSubscriber(
        exceptionHandler: ExceptionHandler,
        bus: MainThreadBus
    ): DeliveryRepository {
        return DeliveryRepository(exceptionHandler, bus)
    }

    fun provideCrashHandler(
        exceptionHandler: ExceptionHandler
    ): FaqRepository {
        return FaqRepository(exceptionHandler)
    }

    /**
     * Needs the AccountManager built by provideAccountControl, so that object must exist before
     * FeatureFlags can be created.
     */
    fun provideFeatureProvider(
        accountControl: AccountManager,
        experimentDeviceTagProvider: DeviceTagProvider
    ): FeatureFlags {
        return FeatureFlags(accountControl, experimentDeviceTagProvider)
    }

    fun provideNotificationHandler(
        exceptionHandler: ExceptionHandler
    ): GtinResolver {
        return GtinResolver(exceptionHandler)
    }

    /**
     * Compares the session country with the Country enum names exactly. A case difference, an
     * unknown code or a null country all fall to the else branch. For example, "FR" selects the FR
     * provider, "NL" selects the HolidayBannerSource provider, and "DE" or "fr" select the default
     * one. Only the chosen Provider's get() is called, so the other sources are never requested.
     */
    fun provideLocalAssets(
        sessionInfoManager: SessionManager,
        defaultLocalAssetsProvider: Provider<DefaultBannerSource>,
        frLocalAssetsProvider: Provider<FrBannerSource>,
        nlLocalAssetsProvider: Provider<HolidayBannerSource>
    ): BannerSource {
        val country = sessionInfoManager.country
        return when (Country.values()
            .find { it.name == country }) {

            // DE returns the same default source as the else branch.
            Country.DE -> defaultLocalAssetsProvider.get()
            Country.FR -> frLocalAssetsProvider.get()
            Country.NL -> nlLocalAssetsProvider.get()
            else -> defaultLocalAssetsProvider.get()
        }
    }

    /**
     * Each of these three methods takes no arguments and returns a new banner source of one
     * concrete type.
     */
    fun provideDefaultLocalAssets(): DefaultBannerSource {
        return DefaultBannerSource()
    }

    fun provideFrLocalAssets(): FrBannerSource {
        return FrBannerSource()
    }

    fun provideNlLocalAssets(): HolidayBannerSource {
        return HolidayBannerSource()
    }

    /**
     * The first parameter is the app.message MessageRepository, written in full because the
     * returned MessageRepository from the account package has the same simple name.
     */
    fun provideMessageRepository(
        messageDataSource: app.message.MessageRepository,
        messageTransformer: MessageStateMapper,
        exceptionHandler: ExceptionHandler
    ): MessageRepository {
        return MessageRepository(messageDataSource, messageTransformer, exceptionHandler)
    }

    fun provideSyncHandler(
        exceptionHandler: ExceptionHandler
    ): ArticleCache {
        return ArticleCache(exceptionHandler)
    }

    fun provideBusHandler(
        bus: MainThreadBus
    ): PendingCartTracker {
        return PendingCartTracker(bus)
    }

    fun provideDeviceStateHandler(
        exceptionHandler: ExceptionHandler
    ): ReloadSignal {
        return ReloadSignal(exceptionHandler)
    }

    /**
     * Combines SharedPreferences and Gson with the exception handler into a new
     * ReminderRepository.
     */
    fun provideSettingsStore(
        exceptionHandler: ExceptionHandler,
        sharedPreferences: SharedPreferences,
        gson: Gson
    ): ReminderRepository {
        return ReminderRepository(exceptionHandler, sharedPreferences,gson)
    }
}
