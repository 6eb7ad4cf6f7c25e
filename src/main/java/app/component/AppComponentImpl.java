/*
 * Assembles the app's dependency graph as a Dagger component. The Builder supplies the modules,
 * and the constructor keeps the app and repository modules and runs initialize, which assigns one
 * javax.inject Provider per binding; most are wrapped in DoubleCheck, so the first get() builds
 * the object and later calls reuse it. Classes the Android framework constructs (activities,
 * fragments, views, services) call the public inject methods, which set their fields from those
 * providers, while the getter methods hand single bindings to other code. Screens reach view
 * models through a ViewModelFactory built over a class-to-provider map on each request. initialize
 * itself calls no get(), so every object is built later, on the first get() of its provider.
 */
package app.component;

import com.raltarel.android.ui.feature.checkout.module.CheckoutModuleFragment;
import com.raltarel.android.ui.feature.checkout.module.CheckoutModuleViewModel;
import com.raltarel.android.ui.feature.checkout.module.CheckoutModuleViewModelFactory;
import com.raltarel.android.ui.feature.checkout.payment.CheckoutPaymentActivity;
import com.raltarel.android.ui.feature.checkout.payment.CheckoutPaymentViewModel;
import com.raltarel.android.ui.feature.checkout.payment.CheckoutPaymentViewModelFactory;
import com.raltarel.android.ui.feature.checkout.paymentmethodselection.CheckoutPaymentMethodFragment;
import com.raltarel.android.ui.feature.checkout.paymentmethodselection.CheckoutPaymentMethodViewModel;
import com.raltarel.android.ui.feature.checkout.paymentmethodselection.CheckoutPaymentMethodViewModelFactory;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.lifecycle.ViewModel;

import app.activity.BaseActivityInjector;
import app.activity.LoggingOutScreenInjector;
import app.activity.SplashActivityInjector;

import app.alternatives.AlternativesBottomSheet;

import app.analytics2.AnalyticsTracker;
import app.analytics2.EventTracker;
import app.analytics2.InstallTracker;
import app.analytics2.SnowplowTracker;
import app.analytics3.AdjustTracker;

import analyticsmodule.AnalyticsModule;
import analyticsmodule.AnalyticsModuleClockFactory;
import analyticsmodule.AnalyticsModuleEventTrackerFactory;
import analyticsmodule.AnalyticsModuleSnowplowTrackerFactory;
import analyticsmodule.AnalyticsModuleTrackerFactory;

import application.PicnicApplicationInjector;

import app.di2.AppModule;
import app.di2.ApplicationFactory;
import app.di2.ApplicationServiceFactory;
import app.di2.CartModule;
import app.di2.ClientServiceFactory;
import app.di2.ContextFactory;
import app.di2.ContextServiceFactory;
import app.di2.ControllerFactory;
import app.di2.ControllerModule;
import app.di2.CryptoFactory;
import app.di2.ErrorMonitoringModule;
import app.di2.ExecutorFactory;
import app.di2.InteractorModule;
import app.di2.LocaleFactory;
import app.di2.MessagingFactory;
import app.di2.MessagingModule;
import app.di2.MessagingModuleFactory;
import app.di2.ModelClientFactory;
import app.di2.NavigationModule;
import app.di2.NetworkFactory;
import app.di2.PreferencesModule;
import app.di2.PreferencesFactory;
import app.di2.RepositoryServiceFactory;
import app.di2.SessionClientFactory;
import app.di2.SessionModule;
import app.di2.SessionModuleFactory;
import app.di2.SettingsFactory;
import app.di2.StorageFactory;
import app.di2.StoreServiceFactory;
import app.di2.ThreadingModule;
import app.di2.TranslatorFactory;

import app.binding.BindingSetters;
import app.binding.ShoppingTileView;

import app.bridge.ArticleDeserializer;
import app.bridge.CartSerializer;
import app.bridge.ReadyListener;

import app.campaign.CampaignFragment;
import app.campaign.CampaignViewModel;
import app.campaign.CampaignViewModelFactory;

import app.injection2.BaseFragment;
import app.injection2.ComponentInjector;
import app.injection2.FieldInjector;
import app.injection2.GenericInjector;

import app.cart2.ShoppingCartManager;
import app.cart4.AccountFacade;
import app.cart4.AccountGateway;
import app.cart4.ApiClientFactory;
import app.cart4.CartOperations;
import app.cart4.ContactInfoProvider;
import app.cart4.SessionCoordinator;
import app.cart4.UserSessionStream;

import app.checkout3.CheckoutManager;
import app.checkout.payment.CheckoutPaymentFragment;

import app.checkout2.CheckoutViewModel;
import checkoutui.CheckoutViewModelFactory;

import app.checkout.CheckoutConfirmationViewModel;
import app.checkout.OrderConfirmationActivityInjector;
import app.checkout.OrderConfirmationFragmentInjector;
import app.checkout.OrderConfirmationPresenterProvider;

import app.color.factory.ColorProcessorFactory;
import app.color.factory.NullCheckProviderFactory;
import app.color.factory.ProviderWithArgFactory;

import app.command.CartViewModel;
import app.command.PageFusionFragmentInjector;
import app.command.PresenterProvider;
import app.command.ShoppingFragment;
import app.command.ViewModelInjector;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.raltarel.android.PicnicApplication;
import com.raltarel.android.data.local.PicnicDatabase;
import com.raltarel.android.modules.basket.ongoingdelivery.OngoingDeliveryDetailsView;
import com.raltarel.android.modules.basket.ui.BasketFragment;
import com.raltarel.android.modules.entry.ui.EntryFragment;
import com.raltarel.android.modules.entry.ui.LoadingScreenFragment;
import com.raltarel.android.modules.onboarding.ui.waitlist.WaitingInLineActivity;
import com.raltarel.android.modules.onboarding.ui.waitlist.WaitlistFragment;
import com.raltarel.android.modules.onboarding.ui.welcomeslides.OnboardingPagerFragment;
import com.raltarel.android.modules.payments.ui.WalletFragment;
import com.raltarel.android.modules.profile.ui.ProfileFragment;
import com.raltarel.android.modules.profile.ui.business.EditBusinessFieldFragment;
import com.raltarel.android.modules.profile.ui.faq.FAQFragment;
import com.raltarel.android.modules.profile.ui.household.EditHouseholdFragment;
import com.raltarel.android.modules.profile.ui.orders.OrdersFragment;
import com.raltarel.android.modules.profile.ui.phone.PhoneNumberFragment;
import com.raltarel.android.modules.profile.ui.reminder.GroceryReminderFragment;
import com.raltarel.android.picnicfusion.model.SellingUnitMutationContextDeserializer;
import com.raltarel.android.picnicfusion.model.SellingUnitMutationContextDeserializer_Factory;
import com.raltarel.android.push.PicnicGcmListenerService;
import com.raltarel.android.control.imageupload.ImageUploadJobService;
import com.raltarel.android.control.imageupload.ImageUploadService;
import com.raltarel.android.debug.DebugFragment;
import account.ServiceRegistry;
import com.raltarel.android.ui.activity.BaseActivity;
import com.raltarel.android.ui.activity.IntroScreenActivity;
import com.raltarel.android.ui.activity.LoggingOutScreenActivity;
import com.raltarel.android.ui.activity.SplashActivity;
import com.raltarel.android.ui.activity.gdpr.GeneralGDPRFragment;
import com.raltarel.android.ui.activity.gdpr.settings.PrivacySettingsFragment;
import com.raltarel.android.ui.activity.tabnavigation.TabNavigationActivity;
import com.raltarel.android.ui.container.PMLContainerView;
import com.raltarel.android.ui.container.PMLContainerViewInjector;
import com.raltarel.android.ui.container.SnackbarContainerView;
import com.raltarel.android.ui.container.SnackbarContainerViewInjector;
import com.raltarel.android.ui.feature.alternative.AlternativeCategoryFragment;
import com.raltarel.android.ui.feature.alternative.AlternativeSublistFragment;
import com.raltarel.android.ui.feature.checkout.orderconfirmation.OrderConfirmationActivity;
import com.raltarel.android.ui.feature.checkout.orderconfirmation.OrderConfirmationFragment;
import com.raltarel.android.ui.feature.consents.ConsentTopicHtmlActivity;
import com.raltarel.android.ui.feature.delivery.DeliveryDetailFragment;
import com.raltarel.android.ui.feature.delivery.DeliveryFragment;
import com.raltarel.android.ui.feature.delivery.addproduct.AddProductToDeliveryView;
import com.raltarel.android.ui.feature.delivery.addproduct.AddProductToDeliveryViewInjector;
import com.raltarel.android.ui.feature.delivery.issueresolution.ArticleIssueResolutionItemView;
import com.raltarel.android.ui.feature.maintenance.MaintenanceActivity;
import com.raltarel.android.ui.feature.page.PageFusionFragment;
import com.raltarel.android.ui.feature.phoneverification.PhoneVerificationActivity;
import com.raltarel.android.ui.feature.phoneverification.PhoneVerificationFragment;
import com.raltarel.android.ui.feature.search.SearchFragment;
import com.raltarel.android.ui.fragment.businessinfo.BusinessOptionalInfoFragment;
import com.raltarel.android.ui.fragment.categorytree.CategoryTreeFragment;
import com.raltarel.android.ui.fragment.delivery.map.DeliveryMapActivity;
import com.raltarel.android.ui.fragment.household.situation.HouseholdSituationFragment;
import com.raltarel.android.ui.widget.PicnicWebView;
import com.raltarel.android.ui.widget.contact.ContactButtonsView;
import com.raltarel.android.ui.widget.orderline.article.OrderLineArticleView;
import com.raltarel.android.ui.widget.orderline.bundle.OrderLineArticleBundleView;
import com.raltarel.android.ui.widget.orderline.bundle.item.OrderLineArticleBundleItemView;
import com.raltarel.android.ui.widget.orderrating.OrderRatingView;
import com.raltarel.android.ui.widget.tabbar.bottomnavigation.BottomNavigationView;
import com.raltarel.android.ui.widget.total.ReturnedContainerView;
import com.raltarel.android.ui.widget.total.TotalSectionView;

import app.consent.CardDialogConsentViewModel;
import app.consent.ConsentInfoViewModel;
import app.consent.ConsentTopicDialog;
import app.consent.presenter.GdprFragmentBinder;
import consent.ConsentTopicViewModelFactory;
import consent.ConsentViewModelFactory;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.MapBuilder;
import dagger.internal.Preconditions;

import app.di.OverlayMessageFragment;
import app.di.OverlayMessageViewModel;
import app.di.ServiceFactory;
import app.di.ServiceInjector;
import app.di.providers.ApiServiceFactory;
import app.di.providers.AuthFactory;
import app.di.providers.BundleFactory;
import app.di.providers.CacheFactory;
import app.di.providers.ClientFactory;
import app.di.providers.ConfigFactory;
import app.di.providers.DatabaseDaoFactory;
import app.di.providers.DatabaseFactory;
import app.di.providers.DatabaseModule;
import app.di.providers.EventDaoFactory;
import app.di.providers.FormatterFactory;
import app.di.providers.ImageLoaderFactory;
import app.di.providers.LocalSettingsFactory;
import app.di.providers.LoggerFactory;
import app.di.providers.MessagingServiceFactory;
import app.di.providers.NetworkMonitorFactory;
import app.di.providers.PreferenceStoreFactory;
import app.di.providers.ReminderFactory;
import app.di.providers.SchedulerFactory;
import app.di.providers.SessionStoreFactory;
import app.di.providers.SyncWorkerFactory;
import app.di.providers.ThemeFactory;
import app.di.providers.TimerFactory;

import app.delivery.Clock;
import app.delivery.DateFormatter;
import app.delivery.DeviceTagProvider;
import app.delivery.LocaleManager;
import app.delivery.MarkdownFormatter;
import app.delivery.SellingUnitMutationContextParser;
import app.delivery2.DeliveryDetailFragmentBinder;
import app.delivery2.DeliveryFragmentBinder;
import app.delivery2.DeliveryOverviewMapper;
import app.delivery3.ParcelItemView;
import app.delivery5.DeliveryMapFragment;

import app.deeplink.ActivityEventHandler;
import app.deeplink.DeeplinkHandler;
import app.deeplink.ExternalEventListener;

import app.exceptions.ExceptionHandler;

import app.features.FeatureFlags;

import faq.FaqViewModel;
import faq.FaqViewModelFactory;

import app.home.TabBarViewModel;
import app.home.TabNavigationInjector;

import app.interceptors.ConsentTopicsInterceptor;
import app.interceptors.HeaderInterceptor;
import app.interceptors.MetaInfoInterceptor;
import app.interceptors.RedirectInterceptor;
import app.interceptors.SessionInterceptor;
import app.network.interceptor.ErrorMappingInterceptor;

import app.inject.household.MessageStateMapper;
import app.inject.household.SingletonViewProvider;
import app.inject.maintenance.MaintenanceActivityInjector;
import app.inject.maintenance.MaintenancePresenterProvider;
import app.inject.maintenance.NotificationPermissionViewModel;
import app.injection.ProfileFragmentInjector;
import app.injection3.AppComponent;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import javax.inject.Provider;

import jsonmodule.JsonModule;
import jsonmodule.JsonModuleDefaultConverterFactory;

import app.locale.ConfigSetters;
import app.locale.SearchResultsAdapter;

import app.message.MessageDao;
import app.messages.MessageViewModel;
import app.messages.MessageViewModelFactory;

import app.monitoring.ErrorLogger;

import networkmodule.NetworkModule;
import networkmodule.NetworkModuleAnalyticsInterceptorFactory;
import networkmodule.NetworkModuleCacheFactory;
import networkmodule.NetworkModuleConsentInterceptorFactory;
import networkmodule.NetworkModuleErrorInterceptorFactory;
import networkmodule.NetworkModuleHeaderInterceptorFactory;
import networkmodule.NetworkModuleLoggingInterceptorFactory;
import networkmodule.NetworkModuleMaintenanceInterceptorFactory;
import networkmodule.NetworkModuleOkHttpClientFactory;
import networkmodule.NetworkModuleSessionInterceptorFactory;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import app.order.banner.BannerSource;
import app.order.banner.DefaultBannerSource;
import app.order.banner.FrBannerSource;
import app.order.banner.HolidayBannerSource;
import app.order.line.OrderLineBundleInjector;
import app.orderline.OrderLineViewBinder;
import app.view.OrderLineArticleViewInjector;

import app.phoneverification.di.PhoneConfirmViewModel;
import app.phoneverification.di.PhoneVerificationFragmentInjector;
import app.phoneverification.di.DependencyFactory;

import app.resources.TaskScheduler;

import app.scheduling.ColorResolver;
import app.scheduling.NewInstanceProvider;

import app.search.SearchPageViewModel;
import search.SearchViewModelFactory;

import app.settings.BrazeSdkRepository;
import app.settings.SettingsDataSource;

import app.support.DeepLinkRouter;
import app.support.ImageLoader;
import app.support.ItemModeRegistry;
import app.support.NotificationPermissionHelper;

import app.tabbar.TabViewFactory;

import app.ui.MainThreadBus;
import app.ui.UuidUtils;
import app.ui.list.BaseRecyclerFragment;
import app.ui.pill.PillTextViewFactory;

import app.user.NotificationPermissionStore;
import app.user.UserDao;

import account.AccountManager;
import account.ArticleCache;
import account.ConsentManager;
import account.ContactInformationRepository;
import account.DeeplinkResolver;
import account.DeliveryRepository;
import account.DeliverySlotListener;
import account.DeviceIdProvider;
import account.FaqRepository;
import account.GtinResolver;
import account.MessageRepository;
import account.PendingCartTracker;
import account.PmlRepository;
import account.ReloadSignal;
import account.ReminderRepository;
import account.SessionManager;
import account.StoreAccessRepository;

import bridge.AddedArticlesInfoDeserializer;

import reminder.GroceryReminderViewModelFactory;
import reminder.ReminderViewModel;

import suggest.product.SuggestProductFragment;

import ui.util.PicnicWebViewBinder;

import viewmodel.SchedulerProvider;
import viewmodel.ViewModelFactory;

/**
 * Holds one provider per binding and wires them all once, in initialize, when the component is
 * built. A binding wrapped in DoubleCheck.provider is a singleton for this component instance: the
 * first get() builds the object under a lock, and every later get() returns that same object. A
 * binding left as a bare factory builds a new object on every get(). The bare ones here are
 * locale, the delivery slot listener (bound to null: the app has none), the selling unit mutation
 * context deserializer and parser, cartOperations, accountGateway, userSessionStream,
 * sessionCoordinator, the three JSON (de)serializers of the bridge, taskScheduler, colorResolver,
 * the * ExternalEventListener view of the singleton ActivityEventHandler, and every view model. Building
 * a second component builds a second, separate set of singletons.
 */
public final class AppComponentImpl implements AppComponent {
    /**
     * Every Provider field from here through the view model providers is assigned exactly once, in
     * initialize, which the constructor runs; inject methods and getters may read them from then
     * on. A field holding a DoubleCheck provider gives this component's single instance, and the
     * others build or fetch a value on each get().
     */
    private Provider<Context> context;
    private Provider<PicnicApplication> application;
    /**
     * Passed as a provider into one analytics factory in initialize. The other locale readers in
     * this class skip this field and call LocaleFactory.provideLocale on the module directly.
     */
    private Provider<Locale> locale;
    /**
     * Backed by SwitchingProvider id 0, which returns MainThreadBus.getInstance(); the DoubleCheck
     * wrapper keeps whichever instance the first get() returned.
     */
    private Provider<MainThreadBus> mainThreadBus;
    private Provider<SchedulerProvider> schedulerProvider;
    private Provider<ExecutorService> executorService;
    private Provider<SharedPreferences> sharedPreferences;
    /**
     * One Gson for the whole graph. The session manager, reminder repository, settings data
     * source, the three bridge (de)serializers, the selling unit deserializer and several injected
     * classes all receive it.
     */
    private Provider<Gson> gson;
    private Provider<ExceptionHandler> exceptionHandler;
    private Provider<LocaleManager> localeManager;
    private Provider<SettingsDataSource> settingsDataSource;
    private Provider<BrazeSdkRepository> brazeSdkRepository;
    private Provider<ErrorLogger> errorLogger;
    private Provider<SessionManager> sessionManager;
    private Provider<DeviceIdProvider> deviceIdProvider;
    private Provider<InstallTracker> installTracker;
    private Provider<PicnicDatabase> database;
    private Provider<UserDao> userDao;
    private Provider<MessageDao> messageDao;
    private Provider<NotificationPermissionStore> notificationPermissionStore;
    private Provider<FirebaseMessaging> firebaseMessaging;
    private Provider<AccountManager> accountManager;
    private Provider<DeviceTagProvider> deviceTagProvider;
    private Provider<FeatureFlags> featureFlags;
    private Provider<DeliverySlotListener> deliverySlotListener;
    private Provider<ShoppingCartManager> shoppingCartManager;
    private Provider<Clock> clock;
    private Provider<EventTracker> eventTracker;
    private Provider<SnowplowTracker> snowplowTracker;
    private Provider<AnalyticsTracker> analyticsTracker;
    private Provider<AdjustTracker> adjustTracker;
    /**
     * Scoped. Its lazy link back to the cart manager is set only when injectCheckoutManager is
     * called on the instance.
     */
    private Provider<CheckoutManager> checkoutManager;
    private Provider<ConsentManager> consentManager;
    /**
     * Scoped. The delivery repository, pending cart tracker, search adapter and order confirmation
     * activity, among others, read it eagerly, while the cart manager holds only a lazy handle to
     * it.
     */
    private Provider<ArticleCache> articleCache;
    private Provider<PendingCartTracker> pendingCartTracker;
    private Provider<DeliveryRepository> deliveryRepository;
    private Provider<ReminderRepository> reminderRepository;
    private Provider<StoreAccessRepository> storeAccessRepository;
    private Provider<ContactInformationRepository> contactInformationRepository;
    private Provider<FaqRepository> faqRepository;
    private Provider<GtinResolver> gtinResolver;
    private Provider<DeeplinkResolver> deeplinkResolver;
    private Provider<PmlRepository> pmlRepository;
    private Provider<ReloadSignal> reloadSignal;
    /**
     * A different class from the account.MessageRepository in the next field, so its type is
     * written out in full. SwitchingProvider id 5 builds it over the session manager and both
     * DAOs, and the account-level repository wraps it.
     */
    private Provider<app.message.MessageRepository> messageDataSource;
    private Provider<MessageRepository> messageRepository;
    /**
     * Three scoped candidate sources. getBannerSource hands all three providers to the bundle
     * factory on every call instead of caching a choice.
     */
    private Provider<DefaultBannerSource> defaultBannerSource;
    private Provider<FrBannerSource> frBannerSource;
    private Provider<HolidayBannerSource> holidayBannerSource;
    private Provider<DeepLinkRouter> deepLinkRouter;
    /**
     * Scoped handler from SwitchingProvider id 6, built over the router and deeplink resolver.
     * Nearly every fragment and activity injection here sets it first.
     */
    private Provider<DeeplinkHandler> deeplinkHandler;
    private Provider<ActivityEventHandler> activityEventHandler;
    /**
     * An unscoped binding derived from the scoped activity event handler provider; only the
     * loader's factory in initialize reads it.
     */
    private Provider<ExternalEventListener> externalEventListener;
    private Provider<SellingUnitMutationContextDeserializer> sellingUnitMutationContextDeserializer;
    private Provider<SellingUnitMutationContextParser> sellingUnitMutationContextParser;
    private Provider<CartOperations> cartOperations;
    private Provider<AccountGateway> accountGateway;
    private Provider<UserSessionStream> userSessionStream;
    private Provider<SessionCoordinator> sessionCoordinator;
    private Provider<ArticleDeserializer> articleDeserializer;
    private Provider<CartSerializer> cartSerializer;
    private Provider<AddedArticlesInfoDeserializer> addedArticlesInfoDeserializer;
    private Provider<ReadyListener> readyListener;
    private Provider<ImageLoader> imageLoader;
    /**
     * Not wrapped in DoubleCheck, so each reader gets whatever the messaging module's factory
     * gives on that get().
     */
    private Provider<TaskScheduler> taskScheduler;
    /**
     * Not wrapped in DoubleCheck. The markdown formatter, tab view factory and two order line
     * views read it.
     */
    private Provider<ColorResolver> colorResolver;
    private Provider<PillTextViewFactory> pillTextViewFactory;
    private Provider<TabViewFactory> tabViewFactory;
    private Provider<MarkdownFormatter> markdownFormatter;
    private Provider<NotificationPermissionHelper> notificationPermissionHelper;
    private Provider<AccountFacade> accountFacade;
    private Provider<ContactInfoProvider> contactInfoProvider;
    private Provider<DeliveryOverviewMapper> deliveryOverviewMapper;
    private Provider<ItemModeRegistry> itemModeRegistry;
    private Provider<UuidUtils> uuidUtils;
    /**
     * The HTTP cache and the interceptors below are each scoped and feed only the OkHttpClient
     * factory.
     */
    private Provider<Cache> httpCache;
    private Provider<HeaderInterceptor> headerInterceptor;
    private Provider<HttpLoggingInterceptor> loggingInterceptor;
    private Provider<SessionInterceptor> sessionInterceptor;
    private Provider<MetaInfoInterceptor> analyticsInterceptor;
    private Provider<ErrorMappingInterceptor> errorInterceptor;
    private Provider<ConsentTopicsInterceptor> consentInterceptor;
    private Provider<RedirectInterceptor> maintenanceInterceptor;
    private Provider<OkHttpClient> okHttpClient;
    /**
     * None of these view model providers is read outside getViewModelProviderMap, so a screen
     * reaches them only through a ViewModelFactory.
     */
    private Provider<CampaignViewModel> campaignViewModel;
    private Provider<CheckoutViewModel> checkoutViewModel;
    private Provider<CartViewModel> cartViewModel;
    private Provider<CardDialogConsentViewModel> consentTopicViewModel;
    private Provider<ConsentInfoViewModel> consentViewModel;
    private Provider<OverlayMessageViewModel> overlayMessageViewModel;
    private Provider<ReminderViewModel> groceryReminderViewModel;
    private Provider<FaqViewModel> faqViewModel;
    private Provider<TabBarViewModel> tabNavigationViewModel;
    private Provider<MessageViewModel> messageViewModel;
    private Provider<CheckoutConfirmationViewModel> orderConfirmationViewModel;
    private Provider<CheckoutPaymentMethodViewModel> checkoutPaymentMethodViewModel;
    private Provider<com.raltarel.android.ui.feature.deliveryfeedback.DeliveryFeedbackViewModel> deliveryFeedbackViewModel;
    private Provider<CheckoutModuleViewModel> checkoutModuleViewModel;
    private Provider<CheckoutPaymentViewModel> checkoutPaymentViewModel;
    private Provider<PhoneConfirmViewModel> phoneVerificationViewModel;
    private Provider<NotificationPermissionViewModel> maintenanceViewModel;
    private Provider<SearchPageViewModel> searchViewModel;
    /**
     * Kept after construction because getLocale, getDateFormatter and several injections call
     * LocaleFactory.provideLocale on it directly.
     */
    private final AppModule appModule;
    /**
     * Read after construction only by getBannerSource, which passes it to the bundle factory on
     * each call.
     */
    private final app.di.providers.AppModule repositoryModule;

    /**
     * Both fields are assigned directly. The contact info provider comes from SwitchingProvider id
     * 15, which on its first get() reads the account manager, the contact information repository
     * and the session manager; afterwards every ContactButtonsView shares that one instance, as it
     * shares the analytics tracker.
     */
    private ContactButtonsView injectContactButtonsView2(ContactButtonsView view) {
        view.analyticsHelper = analyticsTracker.get();
        view.csContactInformationInteractor = contactInfoProvider.get();
        return view;
    }

    /**
     * Base members go first in class order: the deeplink handler from BaseFragment, then the
     * feature flags and navigation router from ToolbarFragment. Every toolbar screen below repeats
     * these three calls. If a base class gains a member, every copy must gain it too.
     */
    private WaitlistFragment injectWaitlistFragment2(WaitlistFragment fragment) {
        FieldInjector.injectHandler(fragment, deeplinkHandler.get());
        ComponentInjector.injectRepository(fragment, featureFlags.get());
        ComponentInjector.injectDataSource(fragment, deepLinkRouter.get());
        return fragment;
    }

    /**
     * Reached through injectTrackingManager. Both values are fetched now rather than lazily, so if
     * the article cache or the cart manager has not been built yet, this call builds it, with its
     * own dependencies, before returning. The repository then holds the same instances the screens
     * get.
     */
    private DeliveryRepository injectDeliveryRepository2(DeliveryRepository repository) {
        repository.deliveryTracker = articleCache.get();
        repository.cartControl = shoppingCartManager.get();
        return repository;
    }

    /**
     * Only the three toolbar base members; the wallet screen takes nothing of its own from this
     * component.
     */
    private WalletFragment injectWalletFragment2(WalletFragment fragment) {
        FieldInjector.injectHandler(fragment, deeplinkHandler.get());
        ComponentInjector.injectRepository(fragment, featureFlags.get());
        ComponentInjector.injectDataSource(fragment, deepLinkRouter.get());
        return fragment;
    }

    /**
     * Besides the toolbar base members it takes the scoped tracker, cart manager and delivery
     * overview mapper, plus two values computed fresh per injection: the module's current locale
     * and a new DateFormatter. If the locale changes between two injections, the later fragment
     * gets the new one while the earlier fragment keeps the old.
     */
    private DeliveryDetailFragment injectDeliveryDetailFragment2(DeliveryDetailFragment fragment) {
        FieldInjector.injectHandler(fragment, deeplinkHandler.get());
        ComponentInjector.injectRepository(fragment, featureFlags.get());
        ComponentInjector.injectDataSource(fragment, deepLinkRouter.get());
        DeliveryDetailFragmentBinder.injectAnalyticsTracker(fragment, analyticsTracker.get());
        DeliveryDetailFragmentBinder.injectLocale(fragment, LocaleFactory.provideLocale(appModule));
        // getDateFormatter asks the module for the locale a second time, so this formatter and the
        // locale field above come from two separate reads that differ only if the locale changes
        // in between.
        DeliveryDetailFragmentBinder.injectDateFormatter(fragment, getDateFormatter());
        DeliveryDetailFragmentBinder.injectShoppingCartManager(fragment, shoppingCartManager.get());
        DeliveryDetailFragmentBinder.injectTileEvents(fragment, deliveryOverviewMapper.get());
        return fragment;
    }

    /**
     * The user session stream is scoped, so a post() made through it by the campaign, tab bar or
     * any other screen reaches this fragment through the same object.
     */
    private DeliveryFragment injectDeliveryFragment2(DeliveryFragment fragment) {
        FieldInjector.injectHandler(fragment, deeplinkHandler.get());
        ComponentInjector.injectRepository(fragment, featureFlags.get());
        ComponentInjector.injectDataSource(fragment, deepLinkRouter.get());
        DeliveryFragmentBinder.injectDeliveryRepository(fragment, deliveryRepository.get());
        DeliveryFragmentBinder.injectUserSessionStream(fragment, userSessionStream.get());
        return fragment;
    }

    /**
     * The six BaseActivityInjector calls fill BaseActivity's members. Each activity injection
     * below that takes them repeats the same six calls in the same order. Every value is scoped,
     * so all these activities share one account manager, deeplink handler, feature flags, bus,
     * router and session manager.
     */
    private DeliveryMapActivity injectDeliveryMapActivity2(DeliveryMapActivity activity) {
        BaseActivityInjector.injectSessionStore(activity, accountManager.get());
        BaseActivityInjector.injectAnalytics(activity, deeplinkHandler.get());
        BaseActivityInjector.injectTracker(activity, featureFlags.get());
        BaseActivityInjector.injectConfig(activity, mainThreadBus.get());
        BaseActivityInjector.injectPreferences(activity, deepLinkRouter.get());
        BaseActivityInjector.injectUserRepository(activity, sessionManager.get());
        return activity;
    }

    /**
     * Toolbar base members only. The household edit, household situation, orders, business info
     * and category tree screens below are identical.
     */
    private EditBusinessFieldFragment injectEditBusinessFieldFragment2(EditBusinessFieldFragment fragment) {
        FieldInjector.injectHandler(fragment, deeplinkHandler.get());
        ComponentInjector.injectRepository(fragment, featureFlags.get());
        ComponentInjector.injectDataSource(fragment, deepLinkRouter.get());
        return fragment;
    }

    private EditHouseholdFragment injectEditHouseholdFragment2(EditHouseholdFragment fragment) {
        FieldInjector.injectHandler(fragment, deeplinkHandler.get());
        ComponentInjector.injectRepository(fragment, featureFlags.get());
        ComponentInjector.injectDataSource(fragment, deepLinkRouter.get());
        return fragment;
    }

    /**
     * After the base members it takes the account manager and the session manager as plain fields.
     * Both are this component's single instances, the same ones the activities receive as base
     * members.
     */
    private EntryFragment injectEntryFragment2(EntryFragment fragment) {
        FieldInjector.injectHandler(fragment, deeplinkHandler.get());
        ComponentInjector.injectRepository(fragment, featureFlags.get());
        ComponentInjector.injectDataSource(fragment, deepLinkRouter.get());
        fragment.accountControl = accountManager.get();
        fragment.sessionInfoManager = sessionManager.get();
        return fragment;
    }

    /**
     * The factory is built per injection and holds the faqViewModel provider. That provider is
     * unscoped, so each call of it builds a new FaqViewModel over the scoped FAQ repository,
     * analytics tracker and scheduler provider.
     */
    private FAQFragment injectFAQFragment2(FAQFragment fragment) {
        FieldInjector.injectHandler(fragment, deeplinkHandler.get());
        ComponentInjector.injectRepository(fragment, featureFlags.get());
        ComponentInjector.injectDataSource(fragment, deepLinkRouter.get());
        fragment.viewModelFactory = getViewModelFactory();
        return fragment;
    }

    /**
     * GdprFragmentBinder.setGdprState receives the notification permission helper from
     * SwitchingProvider id 13. The helper is scoped and built over the scoped permission store, so
     * this screen, privacy settings, grocery reminder and order confirmation all share one helper.
     */
    private GeneralGDPRFragment injectGeneralGDPRFragment2(GeneralGDPRFragment fragment) {
        FieldInjector.injectHandler(fragment, deeplinkHandler.get());
        ComponentInjector.injectRepository(fragment, featureFlags.get());
        ComponentInjector.injectDataSource(fragment, deepLinkRouter.get());
        GdprFragmentBinder.setGdprState(fragment, notificationPermissionHelper.get());
        return fragment;
    }

    /**
     * The factory and the helper are set as plain fields after the base members. The reminder view
     * model provider in the factory's map receives the scoped reminder repository, which itself
     * was given the shared preferences and Gson.
     */
    private GroceryReminderFragment injectGroceryReminderFragment2(GroceryReminderFragment fragment) {
        FieldInjector.injectHandler(fragment, deeplinkHandler.get());
        ComponentInjector.injectRepository(fragment, featureFlags.get());
        ComponentInjector.injectDataSource(fragment, deepLinkRouter.get());
        fragment.viewModelFactory = getViewModelFactory();
        fragment.permissionManager = notificationPermissionHelper.get();
        return fragment;
    }

    private HouseholdSituationFragment injectHouseholdSituationFragment2(HouseholdSituationFragment fragment) {
        FieldInjector.injectHandler(fragment, deeplinkHandler.get());
        ComponentInjector.injectRepository(fragment, featureFlags.get());
        ComponentInjector.injectDataSource(fragment, deepLinkRouter.get());
        return fragment;
    }

    private IntroScreenActivity injectIntroScreenActivity2(IntroScreenActivity activity) {
        BaseActivityInjector.injectSessionStore(activity, accountManager.get());
        BaseActivityInjector.injectAnalytics(activity, deeplinkHandler.get());
        BaseActivityInjector.injectTracker(activity, featureFlags.get());
        BaseActivityInjector.injectConfig(activity, mainThreadBus.get());
        BaseActivityInjector.injectPreferences(activity, deepLinkRouter.get());
        BaseActivityInjector.injectUserRepository(activity, sessionManager.get());
        return activity;
    }

    /**
     * The banner source is picked once here, by getBannerSource, from the session country at
     * injection time. A country change after injection leaves this fragment with the source it
     * already holds until it is injected again.
     */
    private LoadingScreenFragment injectLoadingScreenFragment2(LoadingScreenFragment fragment) {
        FieldInjector.injectHandler(fragment, deeplinkHandler.get());
        ComponentInjector.injectRepository(fragment, featureFlags.get());
        ComponentInjector.injectDataSource(fragment, deepLinkRouter.get());
        fragment.localAssetsProvider = getBannerSource();
        fragment.localeManager = localeManager.get();
        fragment.accountControl = accountManager.get();
        fragment.sessionInfoManager = sessionManager.get();
        fragment.analyticsHelper = analyticsTracker.get();
        return fragment;
    }

    /**
     * Receives only the account manager and none of BaseActivity's members.
     */
    private LoggingOutScreenActivity injectLoggingOutScreenActivity2(LoggingOutScreenActivity activity) {
        LoggingOutScreenInjector.injectSessionStore(activity, accountManager.get());
        return activity;
    }

    /**
     * Member injection for the handler the module already created. Its scoped collaborators are
     * shared with the rest of the graph.
     */
    private ActivityEventHandler injectActivityEventHandler2(ActivityEventHandler handler) {
        // The scoped provider in initialize builds the handler through the module but never calls
        // this method, so these fields stay unset until injectActivityEventHandler runs on that
        // same instance.
        handler.analyticsHelper = analyticsTracker.get();
        handler.accountControl = accountManager.get();
        handler.sessionTracker = checkoutManager.get();
        handler.consentControl = consentManager.get();
        handler.navigationManager = deepLinkRouter.get();
        handler.deepLinkHandler = deeplinkHandler.get();
        handler.gson = gson.get();
        return handler;
    }

    /**
     * After the base six, the maintenance injector receives the shared Gson and a new view model
     * factory. That factory's map holds the NotificationPermissionViewModel provider, built over
     * the store access repository and the scheduler provider.
     */
    private MaintenanceActivity injectMaintenanceActivity2(MaintenanceActivity activity) {
        BaseActivityInjector.injectSessionStore(activity, accountManager.get());
        BaseActivityInjector.injectAnalytics(activity, deeplinkHandler.get());
        BaseActivityInjector.injectTracker(activity, featureFlags.get());
        BaseActivityInjector.injectConfig(activity, mainThreadBus.get());
        BaseActivityInjector.injectPreferences(activity, deepLinkRouter.get());
        BaseActivityInjector.injectUserRepository(activity, sessionManager.get());
        MaintenanceActivityInjector.injectController(activity, gson.get());
        MaintenanceActivityInjector.injectRouter(activity, getViewModelFactory());
        return activity;
    }

    /**
     * The markdown formatter comes from SwitchingProvider id 12, built once from the context and
     * one color resolver value. The color resolver provider is not wrapped in DoubleCheck, but the
     * formatter is, so the formatter keeps the resolver it got on its first get().
     */
    private OnboardingPagerFragment injectOnboardingPagerFragment2(OnboardingPagerFragment fragment) {
        FieldInjector.injectHandler(fragment, deeplinkHandler.get());
        ComponentInjector.injectRepository(fragment, featureFlags.get());
        ComponentInjector.injectDataSource(fragment, deepLinkRouter.get());
        fragment.markdownFormatter = markdownFormatter.get();
        return fragment;
    }

    /**
     * Both fields are scoped; the image loader comes from the navigation module's factory over the
     * context and error logger.
     */
    private OngoingDeliveryDetailsView injectOngoingDeliveryDetailsView2(OngoingDeliveryDetailsView view) {
        view.imageManager = imageLoader.get();
        view.navigationManager = deepLinkRouter.get();
        return view;
    }

    /**
     * The only way to obtain a Builder, because its constructor is private.
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Uses its own injector and receives none of BaseActivity's members: it extends
     * BaseLocaleActivity directly.
     */
    private OrderConfirmationActivity injectOrderConfirmationActivity2(OrderConfirmationActivity activity) {
        OrderConfirmationActivityInjector.injectPrimary(activity, mainThreadBus.get());
        OrderConfirmationActivityInjector.injectSecondary(activity, deepLinkRouter.get());
        OrderConfirmationActivityInjector.injectTertiary(activity, articleCache.get());
        return activity;
    }

    /**
     * Only the deeplink handler comes from BaseFragment. The rest come from this fragment's own
     * injector.
     */
    private OrderConfirmationFragment injectOrderConfirmationFragment2(OrderConfirmationFragment fragment) {
        FieldInjector.injectHandler(fragment, deeplinkHandler.get());
        OrderConfirmationFragmentInjector.injectPrimary(fragment, deepLinkRouter.get());
        OrderConfirmationFragmentInjector.injectEvents(fragment, getDateFormatter());
        OrderConfirmationFragmentInjector.injectState(fragment, getViewModelFactory());
        OrderConfirmationFragmentInjector.injectArguments(fragment, notificationPermissionHelper.get());
        return fragment;
    }

    /**
     * OrderLineViewBinder receives the scoped image loader and router.
     */
    private OrderLineArticleBundleItemView injectOrderLineArticleBundleItemView2(OrderLineArticleBundleItemView view) {
        OrderLineViewBinder.setArticleBundle(view, imageLoader.get());
        OrderLineViewBinder.setBundleItem(view, deepLinkRouter.get());
        return view;
    }

    /**
     * The color resolver comes from a provider that DoubleCheck does not wrap, while the pill text
     * view factory is scoped and shared with the order line article view.
     */
    private OrderLineArticleBundleView injectOrderLineArticleBundleView2(OrderLineArticleBundleView view) {
        OrderLineBundleInjector.injectBundleDependency(view, colorResolver.get());
        OrderLineBundleInjector.injectArticleDependency(view, pillTextViewFactory.get());
        return view;
    }

    /**
     * Four values go to four injector calls: the unscoped color resolver and the scoped image
     * loader, router and pill text view factory.
     */
    private OrderLineArticleView injectOrderLineArticleView2(OrderLineArticleView view) {
        OrderLineArticleViewInjector.injectImageLoader(view, colorResolver.get());
        OrderLineArticleViewInjector.injectPriceFormatter(view, imageLoader.get());
        OrderLineArticleViewInjector.injectLocaleProvider(view, deepLinkRouter.get());
        OrderLineArticleViewInjector.injectCartStore(view, pillTextViewFactory.get());
        return view;
    }

    private OrderRatingView injectOrderRatingView2(OrderRatingView view) {
        view.analyticsHelper = analyticsTracker.get();
        return view;
    }

    /**
     * Besides the provider fields, the map gets two entries built from lambdas, for
     * RecipeCompilerViewModel and RecipeDetailsViewModel. Their deeplink service supplier defers
     * ServiceRegistry.INSTANCE.getDeeplinkService() until something calls the supplier, not until
     * the map is built. The RecipeDetailsViewModel lambda resolves its six provider values and
     * builds a new RecipeInteractor each time it runs, which includes a new CartOperations from
     * the unscoped provider.
     */
    private Map<Class<? extends ViewModel>, Provider<ViewModel>> getViewModelProviderMap() {
        // Each entry maps a ViewModel class to the unscoped provider set up in initialize, so
        // every lookup through this map builds a new view model. The raw (Provider) casts are
        // needed because under Java generics a Provider<CartViewModel> is not a
        // Provider<ViewModel>. The casts also hide any mismatch, so a key class and its provider
        // must name the same type. The 14 is the expected size and matches the 14 put calls.
        // Adding a view model means adding a put here, bumping the count, and creating its
        // provider in initialize.
        return MapBuilder.<Class<? extends ViewModel>, Provider<ViewModel>>newMapBuilder(14).put(CartViewModel.class, (Provider) cartViewModel)
                .put(CampaignViewModel.class, (Provider) campaignViewModel).put(CheckoutViewModel.class, (Provider) checkoutViewModel).put(ConsentInfoViewModel.class, (Provider) consentViewModel).put(CardDialogConsentViewModel.class, (Provider) consentTopicViewModel).put(FaqViewModel.class, (Provider) faqViewModel)
                .put(ReminderViewModel.class, (Provider) groceryReminderViewModel).put(NotificationPermissionViewModel.class, (Provider) maintenanceViewModel).put(OverlayMessageViewModel.class, (Provider) overlayMessageViewModel).put(CheckoutConfirmationViewModel.class, (Provider) orderConfirmationViewModel).put(MessageViewModel.class, (Provider) messageViewModel)
                .put(PhoneConfirmViewModel.class, (Provider) phoneVerificationViewModel).put(SearchPageViewModel.class, (Provider) searchViewModel).put(TabBarViewModel.class, (Provider) tabNavigationViewModel)
                .put(CheckoutPaymentMethodViewModel.class, (Provider) checkoutPaymentMethodViewModel)
                .put(com.raltarel.android.ui.feature.deliveryfeedback.DeliveryFeedbackViewModel.class, (Provider) deliveryFeedbackViewModel).put(CheckoutPaymentViewModel.class, (Provider) checkoutPaymentViewModel)
                .put(CheckoutModuleViewModel.class, (Provider) checkoutModuleViewModel)
                .put(com.raltarel.android.ui.feature.recipecompiler.RecipeCompilerViewModel.class, (Provider) (Provider<ViewModel>) () -> new com.raltarel.android.ui.feature.recipecompiler.RecipeCompilerViewModel(() -> ServiceRegistry.INSTANCE.getDeeplinkService()))
                .put(com.raltarel.android.ui.feature.recipe.RecipeDetailsViewModel.class, (Provider) (Provider<ViewModel>) () -> new com.raltarel.android.ui.feature.recipe.RecipeDetailsViewModel(new di.RecipeInteractor(() -> ServiceRegistry.INSTANCE.getDeeplinkService()), articleCache.get(), analyticsTracker.get(), cartOperations.get(), userSessionStream.get(), schedulerProvider.get(), featureFlags.get())).build();
    }

    /**
     * Toolbar base members only.
     */
    private OrdersFragment injectOrdersFragment2(OrdersFragment fragment) {
        FieldInjector.injectHandler(fragment, deeplinkHandler.get());
        ComponentInjector.injectRepository(fragment, featureFlags.get());
        ComponentInjector.injectDataSource(fragment, deepLinkRouter.get());
        return fragment;
    }

    /**
     * A new formatter per call, over the locale the module gives at that moment.
     */
    private DateFormatter getDateFormatter() {
        return new DateFormatter(LocaleFactory.provideLocale(appModule));
    }

    /**
     * Chosen by the session's country each time, so a country change picks the matching banners.
     * Only the chosen source's provider is asked.
     */
    private BannerSource getBannerSource() {
        return BundleFactory.proxyProvideBundle(repositoryModule, sessionManager.get(), defaultBannerSource, frBannerSource, holidayBannerSource);
    }

    /**
     * The presenter slot of PMLContainerViewInjector receives the scoped analytics tracker.
     */
    private PMLContainerView injectPMLContainerView2(PMLContainerView view) {
        PMLContainerViewInjector.injectPresenter(view, analyticsTracker.get());
        return view;
    }

    /**
     * The page store slot receives a new view model factory per injection. Its map includes the
     * CartViewModel provider, built over the cart operations, cart manager, delivery repository,
     * session stream, added articles deserializer and scheduler provider.
     */
    private PageFusionFragment injectPageFusionFragment2(PageFusionFragment fragment) {
        FieldInjector.injectHandler(fragment, deeplinkHandler.get());
        ComponentInjector.injectRepository(fragment, featureFlags.get());
        ComponentInjector.injectDataSource(fragment, deepLinkRouter.get());
        PageFusionFragmentInjector.injectPageStore(fragment, getViewModelFactory());
        return fragment;
    }

    /**
     * Builds a new map and a new factory on every call, so no two injected classes share a factory
     * object. The map's providers are the same fields each time, so any two factories build each
     * kind of view model in the same way.
     */
    private ViewModelFactory getViewModelFactory() {
        return new ViewModelFactory(getViewModelProviderMap());
    }

    /**
     * Toolbar base members plus the scoped account manager as a plain field.
     */
    private PhoneNumberFragment injectPhoneNumberFragment2(PhoneNumberFragment fragment) {
        FieldInjector.injectHandler(fragment, deeplinkHandler.get());
        ComponentInjector.injectRepository(fragment, featureFlags.get());
        ComponentInjector.injectDataSource(fragment, deepLinkRouter.get());
        fragment.accountControl = accountManager.get();
        return fragment;
    }

    /**
     * The presenter slot receives a new DateFormatter over the module's current locale, and the
     * coordinator slot receives the scoped router.
     */
    private AddProductToDeliveryView injectAddProductToDeliveryView2(AddProductToDeliveryView view) {
        AddProductToDeliveryViewInjector.injectPresenter(view, getDateFormatter());
        AddProductToDeliveryViewInjector.injectCoordinator(view, deepLinkRouter.get());
        return view;
    }

    private PhoneVerificationActivity injectPhoneVerificationActivity2(PhoneVerificationActivity activity) {
        BaseActivityInjector.injectSessionStore(activity, accountManager.get());
        BaseActivityInjector.injectAnalytics(activity, deeplinkHandler.get());
        BaseActivityInjector.injectTracker(activity, featureFlags.get());
        BaseActivityInjector.injectConfig(activity, mainThreadBus.get());
        BaseActivityInjector.injectPreferences(activity, deepLinkRouter.get());
        BaseActivityInjector.injectUserRepository(activity, sessionManager.get());
        return activity;
    }

    /**
     * Goes through the list fragment members first, then adds its own analytics tracker.
     */
    private AlternativeCategoryFragment injectAlternativeCategoryFragment2(AlternativeCategoryFragment fragment) {
        FieldInjector.injectHandler(fragment, deeplinkHandler.get());
        fragment.eventTracker = deepLinkRouter.get();
        fragment.analyticsLogger = imageLoader.get();
        fragment.analyticsHelper = analyticsTracker.get();
        return fragment;
    }

    /**
     * PhoneVerificationFragmentInjector receives a new factory whose map holds the
     * PhoneConfirmViewModel provider, built over the account manager, analytics tracker and
     * scheduler provider.
     */
    private PhoneVerificationFragment injectPhoneVerificationFragment2(PhoneVerificationFragment fragment) {
        FieldInjector.injectHandler(fragment, deeplinkHandler.get());
        ComponentInjector.injectRepository(fragment, featureFlags.get());
        ComponentInjector.injectDataSource(fragment, deepLinkRouter.get());
        PhoneVerificationFragmentInjector.injectFragment(fragment, getViewModelFactory());
        return fragment;
    }

    /**
     * Uses the toolbar screen base members and receives the scoped cart manager.
     */
    private AlternativeSublistFragment injectAlternativeSublistFragment2(AlternativeSublistFragment fragment) {
        FieldInjector.injectHandler(fragment, deeplinkHandler.get());
        ComponentInjector.injectRepository(fragment, featureFlags.get());
        ComponentInjector.injectDataSource(fragment, deepLinkRouter.get());
        fragment.shoppingCartManager = shoppingCartManager.get();
        return fragment;
    }

    /**
     * If nothing read them earlier, the get() calls here build the React Native loader and the
     * OkHttpClient together with their whole dependency trees. This injection is then where most
     * singletons first come into being.
     */
    private PicnicApplication injectPicnicApplication2(PicnicApplication application) {
        PicnicApplicationInjector.injectPicnicFusionLoader(application, readyListener.get());
        PicnicApplicationInjector.injectSessionInfoManager(application, sessionManager.get());
        PicnicApplicationInjector.injectGson(application, gson.get());
        // The client's factory was given the HTTP cache and all seven interceptor providers, each
        // scoped, so this get() is the one client every later reader shares.
        PicnicApplicationInjector.injectOkHttpClient(application, okHttpClient.get());
        PicnicApplicationInjector.injectAdjustTracker(application, adjustTracker.get());
        // This is the same scoped handler that the consent and maintenance interceptors given to
        // the client's factory received, so all three hold one object.
        PicnicApplicationInjector.injectMainEventHandler(application, activityEventHandler.get());
        PicnicApplicationInjector.injectBus(application, mainThreadBus.get());
        PicnicApplicationInjector.injectAccountControl(application, accountManager.get());
        PicnicApplicationInjector.injectLocaleManager(application, localeManager.get());
        PicnicApplicationInjector.injectErrorMonitoring(application, errorLogger.get());
        PicnicApplicationInjector.injectAnalyticsHelper(application, analyticsTracker.get());
        PicnicApplicationInjector.injectSettingsManager(application, brazeSdkRepository.get());
        return application;
    }

    /**
     * Overlay base members come first: the deeplink handler, then feature flags through
     * GenericInjector, the same pair the checkout payment and overlay message fragments take. Its
     * own image loader, markdown formatter and router follow as plain fields.
     */
    private AlternativesBottomSheet injectAlternativesBottomSheet2(AlternativesBottomSheet sheet) {
        FieldInjector.injectHandler(sheet, deeplinkHandler.get());
        GenericInjector.inject(sheet, featureFlags.get());
        sheet.imageManager = imageLoader.get();
        sheet.markdownFormatter = markdownFormatter.get();
        sheet.navigationManager = deepLinkRouter.get();
        return sheet;
    }

    /**
     * Only the scoped account manager; the service takes nothing else from the graph.
     */
    private PicnicGcmListenerService injectPicnicGcmListenerService2(PicnicGcmListenerService service) {
        service.accountControl = accountManager.get();
        return service;
    }

    /**
     * ServiceRegistry.accountService is a static field read at injection time, outside any
     * provider, so the fragment holds whatever that field refers to at that moment. The
     * preferences are the component's single instance that session and device storage also read.
     */
    private DebugFragment injectDebugFragment2(DebugFragment fragment) {
        fragment.debugSettings = ServiceRegistry.accountService;
        fragment.accountControl = accountManager.get();
        fragment.prefs = sharedPreferences.get();
        return fragment;
    }

    /**
     * Reached through injectImageUploadService. The job service below takes the same three values
     * under other field names. The delivery repository is scoped, so both services share the
     * instance the delivery screens use.
     */
    private ImageUploadService injectImageUploadService2(ImageUploadService service) {
        service.deliveryControl = deliveryRepository.get();
        service.sharedPreferences = sharedPreferences.get();
        service.gson = gson.get();
        return service;
    }

    private ImageUploadJobService injectImageUploadJobService2(ImageUploadJobService service) {
        service.deliveryControl = deliveryRepository.get();
        service.prefs = sharedPreferences.get();
        service.gson = gson.get();
        return service;
    }

    /**
     * Router, image loader and feature flags, all scoped, set as plain fields.
     */
    private ArticleIssueResolutionItemView injectArticleIssueResolutionItemView2(ArticleIssueResolutionItemView view) {
        view.navigationManager = deepLinkRouter.get();
        view.imageManager = imageLoader.get();
        view.featureProvider = featureFlags.get();
        return view;
    }

    /**
     * The binder receives the scoped locale manager, the same one the session manager and error
     * logger were built with, and the scoped session manager.
     */
    private PicnicWebView injectPicnicWebView2(PicnicWebView view) {
        PicnicWebViewBinder.injectLocaleManager(view, localeManager.get());
        PicnicWebViewBinder.injectSessionManager(view, sessionManager.get());
        return view;
    }

    /**
     * BaseActivity itself gets exactly the six base members and nothing else.
     */
    private BaseActivity injectBaseActivity2(BaseActivity activity) {
        BaseActivityInjector.injectSessionStore(activity, accountManager.get());
        BaseActivityInjector.injectAnalytics(activity, deeplinkHandler.get());
        BaseActivityInjector.injectTracker(activity, featureFlags.get());
        BaseActivityInjector.injectConfig(activity, mainThreadBus.get());
        BaseActivityInjector.injectPreferences(activity, deepLinkRouter.get());
        BaseActivityInjector.injectUserRepository(activity, sessionManager.get());
        return activity;
    }

    /**
     * Toolbar base members, then the shared notification permission helper as a plain field.
     */
    private PrivacySettingsFragment injectPrivacySettingsFragment2(PrivacySettingsFragment fragment) {
        FieldInjector.injectHandler(fragment, deeplinkHandler.get());
        ComponentInjector.injectRepository(fragment, featureFlags.get());
        ComponentInjector.injectDataSource(fragment, deepLinkRouter.get());
        fragment.permissionManager = notificationPermissionHelper.get();
        return fragment;
    }

    /**
     * Only the deeplink handler, which is all BaseFragment takes.
     */
    private BaseFragment injectBaseFragment2(BaseFragment fragment) {
        FieldInjector.injectHandler(fragment, deeplinkHandler.get());
        return fragment;
    }

    /**
     * The list fragment base: BaseFragment's handler, then its router and image loader.
     */
    private BaseRecyclerFragment injectBaseRecyclerFragment2(BaseRecyclerFragment fragment) {
        FieldInjector.injectHandler(fragment, deeplinkHandler.get());
        fragment.eventTracker = deepLinkRouter.get();
        fragment.analyticsLogger = imageLoader.get();
        return fragment;
    }

    /**
     * The profile injector receives the AccountFacade from SwitchingProvider id 14, a scoped
     * wrapper built over the account manager on its first get().
     */
    private ProfileFragment injectProfileFragment2(ProfileFragment fragment) {
        FieldInjector.injectHandler(fragment, deeplinkHandler.get());
        ComponentInjector.injectRepository(fragment, featureFlags.get());
        ComponentInjector.injectDataSource(fragment, deepLinkRouter.get());
        ProfileFragmentInjector.injectValue(fragment, accountFacade.get());
        return fragment;
    }

    /**
     * The formatter is a new DateFormatter per injection, so the basket keeps the locale the
     * module gave at that moment.
     */
    private BasketFragment injectBasketFragment2(BasketFragment fragment) {
        FieldInjector.injectHandler(fragment, deeplinkHandler.get());
        ComponentInjector.injectRepository(fragment, featureFlags.get());
        ComponentInjector.injectDataSource(fragment, deepLinkRouter.get());
        fragment.formatter = getDateFormatter();
        return fragment;
    }

    private ReturnedContainerView injectReturnedContainerView2(ReturnedContainerView view) {
        view.featureProvider = featureFlags.get();
        return view;
    }

    /**
     * The tab factory is scoped and was built by ProviderWithArgFactory with the unscoped color
     * resolver provider.
     */
    private BottomNavigationView injectBottomNavigationView2(BottomNavigationView view) {
        view.tabFactory = tabViewFactory.get();
        return view;
    }

    /**
     * The task scheduler provider is not wrapped in DoubleCheck, so each search fragment gets what
     * the messaging module gives on that call, while the image loader is shared. The factory's map
     * holds the SearchPageViewModel provider over the PML repository.
     */
    private SearchFragment injectSearchFragment2(SearchFragment fragment) {
        FieldInjector.injectHandler(fragment, deeplinkHandler.get());
        ComponentInjector.injectRepository(fragment, featureFlags.get());
        ComponentInjector.injectDataSource(fragment, deepLinkRouter.get());
        fragment.imageManager = imageLoader.get();
        fragment.taskScheduler = taskScheduler.get();
        fragment.viewModelFactory = getViewModelFactory();
        return fragment;
    }

    private BusinessOptionalInfoFragment injectBusinessOptionalInfoFragment2(BusinessOptionalInfoFragment fragment) {
        FieldInjector.injectHandler(fragment, deeplinkHandler.get());
        ComponentInjector.injectRepository(fragment, featureFlags.get());
        ComponentInjector.injectDataSource(fragment, deepLinkRouter.get());
        return fragment;
    }

    /**
     * The module's locale is read twice here, once inside getDateFormatter and once for the locale
     * field; the two agree unless the locale changes between these lines.
     */
    private ParcelItemView injectParcelItemView2(ParcelItemView view) {
        view.navigationManager = deepLinkRouter.get();
        view.stringFormatter = getDateFormatter();
        view.locale = LocaleFactory.provideLocale(appModule);
        return view;
    }

    /**
     * Receives only the view model factory and the deeplink handler: a plain dialog fragment.
     */
    private ConsentTopicDialog injectConsentTopicDialog2(ConsentTopicDialog fragment) {
        fragment.viewModelFactory = getViewModelFactory();
        fragment.deeplinkHandler = deeplinkHandler.get();
        return fragment;
    }

    /**
     * The presenter slot gets the analytics tracker and the navigator slot the router, both
     * scoped.
     */
    private SnackbarContainerView injectSnackbarContainerView2(SnackbarContainerView view) {
        SnackbarContainerViewInjector.injectPresenter(view, analyticsTracker.get());
        SnackbarContainerViewInjector.injectNavigator(view, deepLinkRouter.get());
        return view;
    }

    private ShoppingCartManager injectShoppingCartManager2(ShoppingCartManager manager) {
        // The three collaborators are passed as Lazy handles, so injecting a ShoppingCartManager
        // builds none of them. Each one is resolved on its first get() and then kept. Because each
        // handle wraps the scoped provider, it yields the same singleton the rest of the graph
        // sees. CheckoutManager receives a Lazy ShoppingCartManager in return, so neither
        // injection forces the other to be built first.
        manager.storeControlLazy = DoubleCheck.lazy(articleCache);
        manager.pendingControlLazy = DoubleCheck.lazy(pendingCartTracker);
        manager.userControlLazy = DoubleCheck.lazy(checkoutManager);
        return manager;
    }

    /**
     * Base members first, then the Adjust tracker, the analytics tracker and a new session
     * coordinator.
     */
    private SplashActivity injectSplashActivity2(SplashActivity activity) {
        BaseActivityInjector.injectSessionStore(activity, accountManager.get());
        BaseActivityInjector.injectAnalytics(activity, deeplinkHandler.get());
        BaseActivityInjector.injectTracker(activity, featureFlags.get());
        BaseActivityInjector.injectConfig(activity, mainThreadBus.get());
        BaseActivityInjector.injectPreferences(activity, deepLinkRouter.get());
        BaseActivityInjector.injectUserRepository(activity, sessionManager.get());
        SplashActivityInjector.injectPreferences(activity, adjustTracker.get());
        SplashActivityInjector.injectSessionManager(activity, analyticsTracker.get());
        SplashActivityInjector.injectRouter(activity, sessionCoordinator.get());
        return activity;
    }

    private CategoryTreeFragment injectCategoryTreeFragment2(CategoryTreeFragment fragment) {
        FieldInjector.injectHandler(fragment, deeplinkHandler.get());
        ComponentInjector.injectRepository(fragment, featureFlags.get());
        ComponentInjector.injectDataSource(fragment, deepLinkRouter.get());
        return fragment;
    }

    /**
     * Reached through injectOrderRepository. The article cache is fetched eagerly here, unlike the
     * lazy handle the cart manager gets, so this call builds the cache if nothing built it before.
     */
    private PendingCartTracker injectPendingCartTracker2(PendingCartTracker repository) {
        repository.storeControl = articleCache.get();
        return repository;
    }

    /**
     * Only this lazy field is set here; the bus, exception handler and analytics tracker went in
     * through the module factory in initialize.
     */
    private CheckoutManager injectCheckoutManager2(CheckoutManager manager) {
        manager.checkoutEvents = DoubleCheck.lazy(shoppingCartManager);
        return manager;
    }

    /**
     * The article lookup it keeps is resolved lazily, on its first use.
     */
    private ArticleCache injectArticleCache2(ArticleCache cache) {
        cache.itemLookup = DoubleCheck.lazy(deliveryOverviewMapper);
        return cache;
    }

    /**
     * The locale is read from the module on each injection while the article cache is shared, so
     * an adapter injected after a locale change holds the new locale.
     */
    private SearchResultsAdapter injectSearchResultsAdapter2(SearchResultsAdapter adapter) {
        ConfigSetters.setLocale(adapter, LocaleFactory.provideLocale(appModule));
        ConfigSetters.setConfig(adapter, articleCache.get());
        return adapter;
    }

    /**
     * Base six, then a new view model factory through the tab navigation injector. Its
     * TabBarViewModel provider was given the unscoped session coordinator provider.
     */
    private TabNavigationActivity injectTabNavigationActivity2(TabNavigationActivity activity) {
        BaseActivityInjector.injectSessionStore(activity, accountManager.get());
        BaseActivityInjector.injectAnalytics(activity, deeplinkHandler.get());
        BaseActivityInjector.injectTracker(activity, featureFlags.get());
        BaseActivityInjector.injectConfig(activity, mainThreadBus.get());
        BaseActivityInjector.injectPreferences(activity, deepLinkRouter.get());
        BaseActivityInjector.injectUserRepository(activity, sessionManager.get());
        TabNavigationInjector.injectRouter(activity, getViewModelFactory());
        return activity;
    }

    /**
     * Overlay base members (handler, feature flags), then its view model factory and router.
     */
    private CheckoutPaymentFragment injectCheckoutPaymentFragment2(CheckoutPaymentFragment fragment) {
        FieldInjector.injectHandler(fragment, deeplinkHandler.get());
        GenericInjector.inject(fragment, featureFlags.get());
        fragment.viewModelFactory = getViewModelFactory();
        fragment.navigationManager = deepLinkRouter.get();
        return fragment;
    }

    /**
     * ServiceInjector puts a new factory in the service slot; its OverlayMessageViewModel provider
     * is built over the unscoped account gateway and the scheduler provider.
     */
    private OverlayMessageFragment injectOverlayMessageFragment2(OverlayMessageFragment fragment) {
        FieldInjector.injectHandler(fragment, deeplinkHandler.get());
        GenericInjector.inject(fragment, featureFlags.get());
        ServiceInjector.injectService(fragment, getViewModelFactory());
        return fragment;
    }

    /**
     * BaseFragment's handler, then the router and the banner source chosen for the country.
     */
    private DeliveryMapFragment injectDeliveryMapFragment2(DeliveryMapFragment fragment) {
        FieldInjector.injectHandler(fragment, deeplinkHandler.get());
        fragment.navigationManager = deepLinkRouter.get();
        fragment.assetsProvider = getBannerSource();
        return fragment;
    }

    /**
     * Only the factory; no BaseFragment or toolbar members are set for this fragment.
     */
    private CampaignFragment injectCampaignFragment2(CampaignFragment fragment) {
        fragment.viewModelFactory = getViewModelFactory();
        return fragment;
    }

    /**
     * Reached through injectSyncService. ViewModelInjector receives the feature flags and a new
     * factory.
     */
    private ShoppingFragment injectShoppingFragment2(ShoppingFragment fragment) {
        ViewModelInjector.injectTracker(fragment, featureFlags.get());
        ViewModelInjector.injectStore(fragment, getViewModelFactory());
        return fragment;
    }

    /**
     * The task scheduler comes from an unscoped provider; the analyticsTracker field receives the
     * scoped router.
     */
    private SuggestProductFragment injectSuggestProductFragment2(SuggestProductFragment fragment) {
        fragment.taskScheduler = taskScheduler.get();
        fragment.analyticsTracker = deepLinkRouter.get();
        return fragment;
    }

    private TotalSectionView injectTotalSectionView2(TotalSectionView view) {
        view.featureProvider = featureFlags.get();
        return view;
    }

    /**
     * Base six, then a new factory as a plain field.
     */
    private ConsentTopicHtmlActivity injectConsentTopicHtmlActivity2(ConsentTopicHtmlActivity activity) {
        BaseActivityInjector.injectSessionStore(activity, accountManager.get());
        BaseActivityInjector.injectAnalytics(activity, deeplinkHandler.get());
        BaseActivityInjector.injectTracker(activity, featureFlags.get());
        BaseActivityInjector.injectConfig(activity, mainThreadBus.get());
        BaseActivityInjector.injectPreferences(activity, deepLinkRouter.get());
        BaseActivityInjector.injectUserRepository(activity, sessionManager.get());
        activity.viewModelFactory = getViewModelFactory();
        return activity;
    }

    /**
     * Like the splash activity, this gets its own new session coordinator.
     */
    private WaitingInLineActivity injectWaitingInLineActivity2(WaitingInLineActivity activity) {
        BaseActivityInjector.injectSessionStore(activity, accountManager.get());
        BaseActivityInjector.injectAnalytics(activity, deeplinkHandler.get());
        BaseActivityInjector.injectTracker(activity, featureFlags.get());
        BaseActivityInjector.injectConfig(activity, mainThreadBus.get());
        BaseActivityInjector.injectPreferences(activity, deepLinkRouter.get());
        BaseActivityInjector.injectUserRepository(activity, sessionManager.get());
        activity.storeAccessInteractor = sessionCoordinator.get();
        activity.analyticsHelper = analyticsTracker.get();
        return activity;
    }

    /**
     * BindingSetters receives the deeplink handler, the shared Gson and the router, all scoped.
     */
    private ShoppingTileView injectShoppingTileView2(ShoppingTileView view) {
        BindingSetters.setDelegate(view, deeplinkHandler.get());
        BindingSetters.setRepository(view, gson.get());
        BindingSetters.setSettings(view, deepLinkRouter.get());
        return view;
    }

    /**
     * Each public inject method delegates to its private counterpart, which fills the fields and
     * returns the same instance. The return value is dropped here. Getters backed by a scoped field
     * return the component's single instance on every call.
     */
    @Override
    public void injectOverlayMessageFragment(OverlayMessageFragment fragment) {
        injectOverlayMessageFragment2(fragment);
    }

    @Override
    public void injectBaseActivity(BaseActivity activity) {
        injectBaseActivity2(activity);
    }

    @Override
    public void injectIntroScreenActivity(IntroScreenActivity activity) {
        injectIntroScreenActivity2(activity);
    }

    @Override
    public void injectLoggingOutScreenActivity(LoggingOutScreenActivity activity) {
        injectLoggingOutScreenActivity2(activity);
    }

    @Override
    public void injectPicnicGcmListenerService(PicnicGcmListenerService service) {
        injectPicnicGcmListenerService2(service);
    }

    @Override
    public void injectDebugFragment(DebugFragment fragment) {
        injectDebugFragment2(fragment);
    }

    @Override
    public void injectImageUploadService(ImageUploadService service) {
        injectImageUploadService2(service);
    }

    @Override
    public void injectImageUploadJobService(ImageUploadJobService service) {
        injectImageUploadJobService2(service);
    }

    @Override
    public void injectMaintenanceActivity(MaintenanceActivity activity) {
        injectMaintenanceActivity2(activity);
    }

    @Override
    public void injectCampaignFragment(CampaignFragment fragment) {
        injectCampaignFragment2(fragment);
    }

    @Override
    public void injectGeneralGDPRFragment(GeneralGDPRFragment fragment) {
        injectGeneralGDPRFragment2(fragment);
    }

    @Override
    public void injectPrivacySettingsFragment(PrivacySettingsFragment fragment) {
        injectPrivacySettingsFragment2(fragment);
    }

    @Override
    public void injectWaitingInLineActivity(WaitingInLineActivity activity) {
        injectWaitingInLineActivity2(activity);
    }

    @Override
    public void injectBasketFragment(BasketFragment fragment) {
        injectBasketFragment2(fragment);
    }

    @Override
    public void injectWalletFragment(WalletFragment fragment) {
        injectWalletFragment2(fragment);
    }

    @Override
    public void injectEntryFragment(EntryFragment fragment) {
        injectEntryFragment2(fragment);
    }

    @Override
    public void injectLoadingScreenFragment(LoadingScreenFragment fragment) {
        injectLoadingScreenFragment2(fragment);
    }

    @Override
    public void injectOngoingDeliveryDetailsView(OngoingDeliveryDetailsView view) {
        injectOngoingDeliveryDetailsView2(view);
    }

    @Override
    public void injectContactButtonsView(ContactButtonsView view) {
        injectContactButtonsView2(view);
    }

    @Override
    public void injectProfileFragment(ProfileFragment fragment) {
        injectProfileFragment2(fragment);
    }

    @Override
    public void injectPhoneVerificationActivity(PhoneVerificationActivity activity) {
        injectPhoneVerificationActivity2(activity);
    }

    @Override
    public void injectPhoneVerificationFragment(PhoneVerificationFragment fragment) {
        injectPhoneVerificationFragment2(fragment);
    }

    @Override
    public void injectPhoneNumberFragment(PhoneNumberFragment fragment) {
        injectPhoneNumberFragment2(fragment);
    }

    @Override
    public void injectEditBusinessFieldFragment(EditBusinessFieldFragment fragment) {
        injectEditBusinessFieldFragment2(fragment);
    }

    @Override
    public void injectDeliveryFragment(DeliveryFragment fragment) {
        injectDeliveryFragment2(fragment);
    }

    @Override
    public void injectAddProductToDeliveryView(AddProductToDeliveryView view) {
        injectAddProductToDeliveryView2(view);
    }

    @Override
    public void injectFaqFragment(FAQFragment fragment) {
        injectFAQFragment2(fragment);
    }

    @Override
    public void injectPageFusionFragment(PageFusionFragment fragment) {
        injectPageFusionFragment2(fragment);
    }

    @Override
    public void injectStorefrontFragment(com.raltarel.android.ui.feature.storefront.StorefrontFragment fragment) {
        // Unlike most methods around it, this sets its one field inline instead of calling a
        // private inject method.
        fragment.viewModelFactory = getViewModelFactory();
    }

    @Override
    public void injectCategoryTreeFragment(CategoryTreeFragment fragment) {
        injectCategoryTreeFragment2(fragment);
    }

    @Override
    public void injectAlternativeCategoryFragment(AlternativeCategoryFragment fragment) {
        injectAlternativeCategoryFragment2(fragment);
    }

    @Override
    public void injectGroceryReminderFragment(GroceryReminderFragment fragment) {
        injectGroceryReminderFragment2(fragment);
    }

    @Override
    public void injectOrderConfirmationFragment(OrderConfirmationFragment fragment) {
        injectOrderConfirmationFragment2(fragment);
    }

    @Override
    public void injectCheckoutModuleFragment(CheckoutModuleFragment fragment) {
        fragment.viewModelFactory = getViewModelFactory();
    }

    @Override
    public void injectCheckoutPaymentMethodFragment(CheckoutPaymentMethodFragment fragment) {
        // The bus is the single scoped MainThreadBus; the factory's map holds a
        // CheckoutPaymentMethodViewModel provider built over the checkout manager alone.
        fragment.mBus = mainThreadBus.get();
        fragment.viewModelFactory = getViewModelFactory();
    }

    @Override
    public void injectCheckoutPaymentActivity(CheckoutPaymentActivity activity) {
        // This AnalyticsTracker is a different class from the graph's
        // app.analytics2.AnalyticsTracker and is constructed new for each activity, outside any
        // provider.
        activity.mainEventHandler = new com.raltarel.android.main.AnalyticsTracker();
        activity.viewModelFactory = getViewModelFactory();
    }

    @Override
    public void injectShoppingTileView(ShoppingTileView view) {
        injectShoppingTileView2(view);
    }

    @Override
    public void injectDeliveryDetailFragment(DeliveryDetailFragment fragment) {
        injectDeliveryDetailFragment2(fragment);
    }

    @Override
    public void injectOnboardingPagerFragment(OnboardingPagerFragment fragment) {
        injectOnboardingPagerFragment2(fragment);
    }

    @Override
    public void injectWaitlistFragment(WaitlistFragment fragment) {
        injectWaitlistFragment2(fragment);
    }

    @Override
    public void injectDeliveryMapActivity(DeliveryMapActivity activity) {
        injectDeliveryMapActivity2(activity);
    }

    @Override
    public void injectDeliveryMapFragment(DeliveryMapFragment fragment) {
        injectDeliveryMapFragment2(fragment);
    }

    @Override
    public void injectOrdersFragment(OrdersFragment fragment) {
        injectOrdersFragment2(fragment);
    }

    @Override
    public void injectConsentTopicHtmlActivity(ConsentTopicHtmlActivity fragment) {
        injectConsentTopicHtmlActivity2(fragment);
    }

    @Override
    public void injectSuggestProductFragment(SuggestProductFragment fragment) {
        injectSuggestProductFragment2(fragment);
    }

    @Override
    public void injectConsentTopicDialog(ConsentTopicDialog fragment) {
        injectConsentTopicDialog2(fragment);
    }

    @Override
    public void injectBusinessOptionalInfoFragment(BusinessOptionalInfoFragment fragment) {
        injectBusinessOptionalInfoFragment2(fragment);
    }

    @Override
    public void injectEditHouseholdFragment(EditHouseholdFragment fragment) {
        injectEditHouseholdFragment2(fragment);
    }

    @Override
    public void injectHouseholdSituationFragment(HouseholdSituationFragment fragment) {
        injectHouseholdSituationFragment2(fragment);
    }

    /**
     * The parameter type, not the method name, decides which private method runs: a
     * PendingCartTracker goes to injectPendingCartTracker2.
     */
    @Override
    public void injectOrderRepository(PendingCartTracker repository) {
        injectPendingCartTracker2(repository);
    }

    @Override
    public void injectOrderLineArticleView(OrderLineArticleView orderLineArticleView) {
        injectOrderLineArticleView2(orderLineArticleView);
    }

    @Override
    public void injectOrderLineArticleBundleItemView(OrderLineArticleBundleItemView orderLineArticleBundleItemView) {
        injectOrderLineArticleBundleItemView2(orderLineArticleBundleItemView);
    }

    @Override
    public void injectOrderLineArticleBundleView(OrderLineArticleBundleView orderLineArticleBundleView) {
        injectOrderLineArticleBundleView2(orderLineArticleBundleView);
    }

    @Override
    public void injectBottomNavigationView(BottomNavigationView bottomNavigationView) {
        injectBottomNavigationView2(bottomNavigationView);
    }

    @Override
    public void injectReturnedContainerView(ReturnedContainerView returnedContainerView) {
        injectReturnedContainerView2(returnedContainerView);
    }

    @Override
    public void injectTotalSectionView(TotalSectionView totalSectionView) {
        injectTotalSectionView2(totalSectionView);
    }

    @Override
    public void injectOrderRatingView(OrderRatingView view) {
        injectOrderRatingView2(view);
    }

    /**
     * Takes a ShoppingFragment and fills it through injectShoppingFragment2.
     */
    @Override
    public void injectSyncService(ShoppingFragment fragment) {
        injectShoppingFragment2(fragment);
    }

    /**
     * The argument is the article cache; this sets its lazy item lookup.
     */
    @Override
    public void injectSessionHandler(ArticleCache sessionHandler) {
        injectArticleCache2(sessionHandler);
    }

    /**
     * The argument is the delivery repository; this sets its eager article cache and cart manager
     * fields.
     */
    @Override
    public void injectTrackingManager(DeliveryRepository trackingManager) {
        injectDeliveryRepository2(trackingManager);
    }

    /**
     * Takes the app.injection2 BaseFragment, so only the deeplink handler is set.
     */
    @Override
    public void injectAdapterHandler(BaseFragment baseFragment) {
        injectBaseFragment2(baseFragment);
    }

    @Override
    public void inject(com.raltarel.android.ui.activity.sublist.SublistFragment fragment) {
        // A new ei.ImageManager per fragment, not the scoped image loader most other screens
        // receive.
        fragment.imageManager = new ei.ImageManager();
    }

    @Override
    public AnalyticsTracker sublistDataSource() {
        return analyticsTracker.get();
    }

    @Override
    public category.HomeRepository homeRepository() {
        // A new repository on every call, with no provider behind it, so two callers get two
        // separate instances.
        return new category.HomeRepository();
    }

    @Override
    public BannerSource placementRepository() {
        // Each call picks the banner source again from the current session country.
        return getBannerSource();
    }

    @Override
    public category.CategoryRepository categoryRepository() {
        // New on every call. The UserDefinedBundleViewModel lambda calls it each time it builds a
        // view model, so each such view model gets its own repository.
        return new category.CategoryRepository();
    }

    @Override
    public FeatureFlags configManager() {
        return featureFlags.get();
    }

    // ---- older product details screen (ProductDetailFragment's presenters) ----

    @Override
    public account.ServiceRegistry productDetailsRepository() {
        // Returns the registry's shared INSTANCE rather than anything this component builds.
        return account.ServiceRegistry.INSTANCE;
    }

    @Override
    public AnalyticsTracker accountService() {
        return analyticsTracker.get();
    }

    @Override
    public CartOperations controlManager() {
        // cartOperations is unscoped, so each call returns a new CartOperations over the shared
        // pending cart tracker, cart manager, analytics tracker and bus and the parser provider.
        return cartOperations.get();
    }

    @Override
    public ShoppingCartManager productControl() {
        // productControl and orderControl both return the same scoped cart manager.
        return shoppingCartManager.get();
    }

    @Override
    public ShoppingCartManager orderControl() {
        return shoppingCartManager.get();
    }

    @Override
    public SchedulerProvider preferences() {
        return schedulerProvider.get();
    }

    @Override
    public TaskScheduler taskScheduler() {
        return taskScheduler.get();
    }

    @Override
    public io.reactivex.rxjava3.core.Observable<app.cart.Cart> pageNotifier() {
        // Gets the scoped cart manager and delegates to its getCartObservable on every call.
        return shoppingCartManager.get().getCartObservable();
    }

    @Override
    public void injectLegacyBaseFragment(com.raltarel.android.ui.fragment.BaseFragment fragment) {
        // This BaseFragment is the ui.fragment one, distinct from app.injection2.BaseFragment and
        // base.BaseFragment; all three receive the same scoped deeplink handler.
        fragment.deeplinkHandler = deeplinkHandler.get();
    }

    @Override
    public void injectAbstractCategoryFragment(com.raltarel.android.ui.fragment.list.saleable.AbstractCategoryFragment fragment) {
        // The navigation, image and controller fields get the router, image loader and feature
        // flags, all scoped.
        fragment.navigationManager = deepLinkRouter.get();
        fragment.imageManager = imageLoader.get();
        fragment.controller = featureFlags.get();
    }

    @Override
    public void injectUserDefinedBundleFragment(com.raltarel.android.ui.feature.storefront.userdefinedbundle.UserDefinedBundleFragment fragment) {
        // A one-entry factory built per injection: it can create only UserDefinedBundleViewModel,
        // and its lambda calls categoryRepository() and provideCartProvider() at each creation, so
        // each view model gets a new category repository and the shared analytics tracker.
        fragment.viewModelFactory = new ViewModelFactory(java.util.Collections.<Class<? extends ViewModel>, Provider<ViewModel>>singletonMap(
                com.raltarel.android.ui.feature.storefront.userdefinedbundle.UserDefinedBundleViewModel.class,
                (Provider<ViewModel>) () -> new com.raltarel.android.ui.feature.storefront.userdefinedbundle.UserDefinedBundleViewModel(categoryRepository(), provideCartProvider())));
    }

    @Override
    public void injectFullScreenImageViewFragment(com.raltarel.android.ui.feature.product.fullscreenimage.FullScreenImageViewFragment fragment) {
        fragment.imageManager = imageLoader.get();
    }

    @Override
    public void inject(com.raltarel.android.ui.feature.userdefinedbundles.SearchIngredientFragment fragment) {
        // The search ingredient, compiler and detail fragments and the photo activity each get
        // their own factory from userDefinedBundleViewModels, over the same two lambdas.
        fragment.viewModelFactory = userDefinedBundleViewModels();
        fragment.taskScheduler = taskScheduler.get();
        fragment.analyticsHelper = analyticsTracker.get();
    }

    @Override
    public void inject(com.raltarel.android.ui.feature.userdefinedbundles.photo.UserDefinedBundlePhotoActivity activity) {
        activity.viewModelFactory = userDefinedBundleViewModels();
    }

    /** One for the component, so each bundle photo is reported loaded once. */
    private com.raltarel.android.control.ImageControl imageControl;

    @Override
    public void inject(com.raltarel.android.ui.feature.userdefinedbundles.BundlePhotoView view) {
        if (imageControl == null) imageControl = new com.raltarel.android.control.ImageControl();
        view.imageControl = imageControl;
    }

    /** The view models the bundle compiler screens share (ui/feature/userdefinedbundles). */
    private ViewModelFactory userDefinedBundleViewModels() {
        // A new HashMap and factory per call. The upload lambda calls deliveryRepository.get()
        // each time it runs, so uploads go through the scoped delivery repository even if the view
        // model was created before that repository was built. Cart operations and the article
        // cache are fetched when the view model is created, and the bundle service only when its
        // supplier is called.
        java.util.Map<Class<? extends ViewModel>, Provider<ViewModel>> map = new java.util.HashMap<>();
        map.put(com.raltarel.android.ui.feature.userdefinedbundles.UserDefinedBundleViewModel.class,
                () -> new com.raltarel.android.ui.feature.userdefinedbundles.UserDefinedBundleViewModel(
                        () -> ServiceRegistry.INSTANCE.getUserDefinedBundleService(),
                        (file, context) -> deliveryRepository.get().uploadImage(file, context), cartOperations.get(), articleCache.get()));
        // The search ingredient view model gets only the bundle service supplier.
        map.put(com.raltarel.android.ui.feature.userdefinedbundles.SearchIngredientViewModel.class,
                () -> new com.raltarel.android.ui.feature.userdefinedbundles.SearchIngredientViewModel(
                        () -> ServiceRegistry.INSTANCE.getUserDefinedBundleService()));
        return new ViewModelFactory(map);
    }

    @Override
    public void injectProductMenuFragment(com.raltarel.android.ui.feature.product.menu.ProductMenuFragment fragment) {
        fragment.imageManager = imageLoader.get();
        fragment.tracker = deepLinkRouter.get();
        // ProductMenuViewModelFactory.create receives the provider fields themselves rather than
        // values, and its result is cast raw to Provider to fit the map's value type.
        fragment.viewModelFactory = new ViewModelFactory(java.util.Collections.<Class<? extends ViewModel>, Provider<ViewModel>>singletonMap(
                com.raltarel.android.ui.feature.product.menu.ProductMenuViewModel.class,
                (Provider) com.raltarel.android.ui.feature.product.menu.ProductMenuViewModelFactory.create(shoppingCartManager, cartOperations, analyticsTracker, schedulerProvider)));
    }

    @Override
    public void injectProductDetailsHeaderView(com.raltarel.android.ui.feature.product.details.ProductDetailsHeaderView view) {
        // All five label factories are new per view; only the image loader is shared.
        view.orderedLabelFactory = new com.raltarel.android.ui.util.labels.OrderedLabelFactory();
        view.promoLabelFactory = new com.raltarel.android.ui.util.labels.PromoLabelFactory();
        view.statusLabelFactory = new com.raltarel.android.ui.util.labels.StatusLabelFactory();
        view.brandTierLabelFactory = new com.raltarel.android.ui.util.labels.BrandTierLabelFactory();
        view.characteristicsLabelFactory = new com.raltarel.android.ui.util.labels.CharacteristicsLabelFactory();
        view.imageManager = imageLoader.get();
    }

    @Override
    public void injectProductDetailsContentView(com.raltarel.android.ui.feature.product.details.ProductDetailsContentView view) {
        view.sizeLabelFactory = new com.raltarel.android.ui.util.label.SizeLabelFactory();
        view.packagingReuseTypeLabelFactory = new com.raltarel.android.ui.util.label.PackagingReuseTypeLabelFactory();
    }

    @Override
    public void inject(com.raltarel.android.ui.feature.recipecompiler.RecipeCompilerFragment fragment) {
        // The factory's map holds the RecipeCompilerViewModel lambda, so each creation builds the
        // view model with a supplier that reads the registry's deeplink service when called.
        fragment.viewModelFactory = getViewModelFactory();
        fragment.navigationManager = deepLinkRouter.get();
    }

    @Override
    public app.support.ImageLoader imageLoader() {
        return imageLoader.get();
    }

    @Override
    public void inject(com.raltarel.android.ui.feature.recipe.RecipeDetailsFragment fragment) {
        // Formatter and image manager are new per fragment; the view model comes from the map's
        // RecipeDetailsViewModel lambda.
        fragment.viewModelFactory = getViewModelFactory();
        fragment.formatter = new common.TextFormatter();
        fragment.imageManager = new ei.ImageManager();
    }

    @Override
    public void inject(com.raltarel.android.ui.feature.userdefinedbundles.UserDefinedBundleCompilerFragment fragment) {
        fragment.viewModelFactory = userDefinedBundleViewModels();
    }

    @Override
    public void inject(com.raltarel.android.ui.feature.userdefinedbundles.UserDefinedBundleDetailFragment fragment) {
        fragment.viewModelFactory = userDefinedBundleViewModels();
    }

    @Override
    public void inject(com.raltarel.android.ui.widget.category.richtext.RichTextView view) {
        view.formatter = new common.TextFormatter();
    }

    @Override
    public AnalyticsTracker getAnalyticsTracker() {
        return analyticsTracker.get();
    }

    @Override
    public FeatureFlags getFeatureProvider() {
        return featureFlags.get();
    }

    @Override
    public void injectFloatingPromoFragment(com.raltarel.android.ui.fragment.floatingpromo.FloatingPromoFragment fragment) {
        fragment.imageManager = imageLoader.get();
    }

    @Override
    public void injectUnfinishedPromosDialog(com.raltarel.android.ui.dialog.unfinishedpromos.UnfinishedPromosDialog dialog) {
        dialog.imageManager = imageLoader.get();
    }

    @Override
    public void inject(com.raltarel.android.ui.fragment.BaseNavigationFragment<?> fragment) {
        // Sets the two BaseNavigationFragment members. The subclass inject methods below call this
        // first, through a cast, and then set their own fields.
        fragment.navigationManager = deepLinkRouter.get();
        fragment.featureProvider = featureFlags.get();
    }

    @Override
    public void inject(com.raltarel.android.ui.feature.profile.mgm.MgmFragment fragment) {
        // The cast makes Java pick the BaseNavigationFragment overload at compile time; without it
        // the call would resolve to this MgmFragment overload and recurse until the stack
        // overflows.
        inject((com.raltarel.android.ui.fragment.BaseNavigationFragment<?>) fragment);
        fragment.sessionInfoManager = sessionManager.get();
        fragment.localeManager = localeManager.get();
    }

    @Override
    public void inject(com.raltarel.android.ui.feature.deliveryfeedback.DeliveryFeedbackActivity activity) {
        // The factory's map holds the DeliveryFeedbackViewModel provider, built over the delivery
        // repository and scheduler provider.
        activity.viewModelFactory = getViewModelFactory();
    }

    @Override
    public void inject(com.raltarel.android.ui.feature.deliveryfeedback.FeedbackMenuFragment fragment) {
        // Same cast as above: base navigation members first, then the factory and the scoped
        // analytics tracker.
        inject((com.raltarel.android.ui.fragment.BaseNavigationFragment<?>) fragment);
        fragment.viewModelFactory = getViewModelFactory();
        fragment.analyticsTracker = analyticsTracker.get();
    }

    @Override
    public void inject(com.raltarel.android.ui.feature.deliveryfeedback.FeedbackConfirmationFragment fragment) {
        inject((com.raltarel.android.ui.fragment.BaseNavigationFragment<?>) fragment);
        fragment.viewModelFactory = getViewModelFactory();
        fragment.analyticsHelper = analyticsTracker.get();
    }

    @Override
    public void inject(com.raltarel.android.ui.feature.deliveryfeedback.IssueResolutionSelectionFragment fragment) {
        inject((com.raltarel.android.ui.fragment.BaseNavigationFragment<?>) fragment);
        fragment.viewModelFactory = getViewModelFactory();
        fragment.analyticsHelper = analyticsTracker.get();
    }

    @Override
    public void inject(com.raltarel.android.ui.feature.deliveryfeedback.deliverytime.DeliveryTimeFeedbackFragment fragment) {
        inject((com.raltarel.android.ui.fragment.BaseNavigationFragment<?>) fragment);
        fragment.viewModelFactory = getViewModelFactory();
    }

    @Override
    public void inject(com.raltarel.android.ui.feature.deliveryfeedback.missingproduct.MissingProductQuantitySelectionFragment fragment) {
        inject((com.raltarel.android.ui.fragment.BaseNavigationFragment<?>) fragment);
        fragment.viewModelFactory = getViewModelFactory();
    }

    @Override
    public void inject(com.raltarel.android.ui.feature.deliveryfeedback.missingproduct.MissingProductConfirmationFragment fragment) {
        inject((com.raltarel.android.ui.fragment.BaseNavigationFragment<?>) fragment);
        fragment.viewModelFactory = getViewModelFactory();
    }

    @Override
    public void inject(com.raltarel.android.ui.feature.deliveryfeedback.badqualityproduct.BadQualityProductConfirmationFragment fragment) {
        // Each bad quality product screen sets only the base navigation members and a new factory.
        inject((com.raltarel.android.ui.fragment.BaseNavigationFragment<?>) fragment);
        fragment.viewModelFactory = getViewModelFactory();
    }

    @Override
    public void inject(com.raltarel.android.ui.feature.deliveryfeedback.badqualityproduct.BadQualityProductQuantitySelectionFragment fragment) {
        inject((com.raltarel.android.ui.fragment.BaseNavigationFragment<?>) fragment);
        fragment.viewModelFactory = getViewModelFactory();
    }

    @Override
    public void inject(com.raltarel.android.ui.feature.deliveryfeedback.badqualityproduct.BadQualityProductPhotoEditionFragment fragment) {
        inject((com.raltarel.android.ui.fragment.BaseNavigationFragment<?>) fragment);
        fragment.viewModelFactory = getViewModelFactory();
    }

    @Override
    public void inject(com.raltarel.android.ui.feature.deliveryfeedback.badqualityproduct.BadQualityProductPhotoSelectionFragment fragment) {
        inject((com.raltarel.android.ui.fragment.BaseNavigationFragment<?>) fragment);
        fragment.viewModelFactory = getViewModelFactory();
    }

    @Override
    public void inject(com.raltarel.android.ui.feature.deliveryfeedback.badqualityproduct.BadQualityProductPhotoConfirmationFragment fragment) {
        inject((com.raltarel.android.ui.fragment.BaseNavigationFragment<?>) fragment);
        fragment.viewModelFactory = getViewModelFactory();
    }

    @Override
    public app.analytics2.AnalyticsTracker feedbackPresenterDependency() {
        // Another getter for the one scoped analytics tracker.
        return analyticsTracker.get();
    }

    @Override
    public void inject(com.raltarel.android.ui.feature.entry.StartupChoiceFragment fragment) {
        // The banner source is chosen at injection from the current session country.
        inject((com.raltarel.android.ui.fragment.BaseNavigationFragment<?>) fragment);
        fragment.localAssetsProvider = getBannerSource();
        fragment.analyticsHelper = analyticsTracker.get();
    }

    @Override
    public void inject(com.raltarel.android.ui.feature.addproductdelivery.LottieFeatureIntroFragment fragment) {
        fragment.analyticsHelper = analyticsTracker.get();
    }

    @Override
    public void inject(com.raltarel.android.ui.feature.product.ProductDetailsContainerFragment fragment) {
        // A one-entry factory: ProductDetailsViewModelFactory.create receives the analytics
        // tracker and scheduler providers, and the raw cast lets its provider sit in a map of
        // Provider<ViewModel>.
        fragment.viewModelFactory = new ViewModelFactory(java.util.Collections.<Class<? extends ViewModel>, Provider<ViewModel>>singletonMap(
                com.raltarel.android.ui.feature.product.ProductDetailsViewModel.class,
                (Provider) com.raltarel.android.ui.feature.product.ProductDetailsViewModelFactory.create(analyticsTracker, schedulerProvider)));
    }

    @Override
    public void inject(base.BaseFragment<?> fragment) {
        // base.BaseFragment gets the router and the deeplink handler, both scoped.
        fragment.navigationRouter = deepLinkRouter.get();
        fragment.deeplinkHandler = deeplinkHandler.get();
    }

    @Override
    public void injectEmptyBesteldFragment(com.raltarel.android.ui.fragment.EmptyBesteldFragment fragment) {
        // accountService and accountControl receive the same scoped account manager object.
        fragment.accountService = accountManager.get();
        fragment.analyticsHelper = analyticsTracker.get();
        fragment.accountControl = accountManager.get();
        fragment.accessController = featureFlags.get();
    }

    @Override
    public void injectCheckoutFinishedFragment(com.raltarel.android.ui.feature.checkout.finished.CheckoutFinishedFragment fragment) {
        fragment.navigationManager = deepLinkRouter.get();
        fragment.stringFormatter = getDateFormatter();
    }

    @Override
    public void injectLoginFormFragment(com.raltarel.android.ui.fragment.login.LoginFormFragment fragment) {
        // sessionManager, accountService and tracker all receive the one scoped account manager.
        fragment.sessionManager = accountManager.get();
        fragment.accountService = accountManager.get();
        fragment.settings = featureFlags.get();
        fragment.tracker = accountManager.get();
    }

    @Override
    public void injectDirectDebitSettingsFirstActivity(com.raltarel.android.ui.activity.debit.debit.DirectDebitSettingsFirstActivity activity) {
        // The three direct debit activities take the same pair: the analytics tracker and the
        // checkout manager, both scoped.
        activity.analyticsHelper = analyticsTracker.get();
        activity.checkoutControl = checkoutManager.get();
    }

    @Override
    public void injectDirectDebitSettingsSecondActivity(com.raltarel.android.ui.activity.debit.debit.DirectDebitSettingsSecondActivity activity) {
        activity.analyticsHelper = analyticsTracker.get();
        activity.checkoutControl = checkoutManager.get();
    }

    @Override
    public void injectDirectDebitSettingsModifyActivity(com.raltarel.android.ui.activity.debit.debit.DirectDebitSettingsModifyActivity activity) {
        activity.analyticsHelper = analyticsTracker.get();
        activity.checkoutControl = checkoutManager.get();
    }

    @Override
    public void injectTabNavigationActivity(TabNavigationActivity activity) {
        injectTabNavigationActivity2(activity);
    }

    @Override
    public void injectSearchFragment(SearchFragment fragment) {
        injectSearchFragment2(fragment);
    }

    @Override
    public void injectOrderConfirmationActivity(OrderConfirmationActivity activity) {
        injectOrderConfirmationActivity2(activity);
    }

    @Override
    public void injectArticleIssueResolutionItemView(ArticleIssueResolutionItemView articleIssueResolutionItemView) {
        injectArticleIssueResolutionItemView2(articleIssueResolutionItemView);
    }

    @Override
    public void injectAlternativeSublistFragment(AlternativeSublistFragment fragment) {
        injectAlternativeSublistFragment2(fragment);
    }

    @Override
    public void injectSplashActivity(SplashActivity splashActivity) {
        injectSplashActivity2(splashActivity);
    }

    @Override
    public void injectPicnicWebView(PicnicWebView sharedWebView) {
        injectPicnicWebView2(sharedWebView);
    }

    @Override
    public void injectSnackbarContainerView(SnackbarContainerView containerView) {
        injectSnackbarContainerView2(containerView);
    }

    @Override
    public void injectPicnicApplication(PicnicApplication picnicApplication) {
        injectPicnicApplication2(picnicApplication);
    }

    @Override
    public void injectPmlContainerView(PMLContainerView pmlContainerView) {
        injectPMLContainerView2(pmlContainerView);
    }

    @Override
    public void injectAlternativesBottomSheet(AlternativesBottomSheet alternativesBottomSheet) {
        injectAlternativesBottomSheet2(alternativesBottomSheet);
    }

    @Override
    public void injectActivityEventHandler(ActivityEventHandler fragment) {
        injectActivityEventHandler2(fragment);
    }

    @Override
    public void injectParcelItemView(ParcelItemView fragment) {
        injectParcelItemView2(fragment);
    }

    @Override
    public void injectCompatHelper(BaseRecyclerFragment helper) {
        injectBaseRecyclerFragment2(helper);
    }

    @Override
    public void injectCheckoutManager(CheckoutManager fragment) {
        injectCheckoutManager2(fragment);
    }

    @Override
    public void injectHelper(SearchResultsAdapter helper) {
        injectSearchResultsAdapter2(helper);
    }

    @Override
    public void injectCheckoutPaymentFragment(CheckoutPaymentFragment fragment) {
        injectCheckoutPaymentFragment2(fragment);
    }

    @Override
    public void injectDispatcherHolder(ShoppingCartManager dispatcherHolder) {
        injectShoppingCartManager2(dispatcherHolder);
    }

    /**
     * Returns the analytics tracker; the UserDefinedBundleViewModel lambda calls this for its
     * second constructor argument.
     */
    @Override
    public AnalyticsTracker provideCartProvider() {
        return analyticsTracker.get();
    }

    @Override
    public ContactInfoProvider provideContactInfoProvider() {
        return contactInfoProvider.get();
    }

    @Override
    public AdjustTracker provideAnalytics() {
        return adjustTracker.get();
    }

    @Override
    public Context getContext() {
        // The scoped context from the app module, the same one most providers in initialize were
        // given.
        return context.get();
    }

    @Override
    public AccountManager provideLocalStore() {
        return accountManager.get();
    }

    @Override
    public Locale getLocale() {
        // Asks the module on every call, with no caching. The delivery detail, parcel and search
        // adapter injections make the same direct call.
        return LocaleFactory.provideLocale(appModule);
    }

    @Override
    public LocaleManager provideLocaleManager() {
        return localeManager.get();
    }

    @Override
    public ConsentManager provideAppState() {
        return consentManager.get();
    }

    @Override
    public DateFormatter provideCheckoutRepository() {
        // A new DateFormatter on every call.
        return getDateFormatter();
    }

    @Override
    public ReminderRepository provideDatabase() {
        return reminderRepository.get();
    }

    @Override
    public DeliveryRepository provideTrackingManager() {
        return deliveryRepository.get();
    }

    @Override
    public CartOperations provideUserRepository() {
        return cartOperations.get();
    }

    @Override
    public ReadyListener provideNetworkClient() {
        // If nothing built it before, the first call builds the loader together with every
        // dependency passed to its factory in initialize.
        return readyListener.get();
    }

    @Override
    public FeatureFlags provideSessionStore() {
        return featureFlags.get();
    }

    @Override
    public TaskScheduler provideTaskScheduler() {
        return taskScheduler.get();
    }

    @Override
    public MainThreadBus provideConfig() {
        return mainThreadBus.get();
    }

    @Override
    public ArticleCache provideRetryStore() {
        return articleCache.get();
    }

    @Override
    public AccountGateway provideSettingsStore() {
        // accountGateway is unscoped, so each call gets what its factory gives over the shared
        // message repository, cart manager and scheduler provider.
        return accountGateway.get();
    }

    @Override
    public BannerSource provideImageLoader() {
        // Returns the country-chosen banner source, picked anew on each call.
        return getBannerSource();
    }

    @Override
    public SessionManager provideImageCache() {
        return sessionManager.get();
    }

    @Override
    public CheckoutManager provideCheckoutManager() {
        return checkoutManager.get();
    }

    @Override
    public SchedulerProvider provideSchedulerProvider() {
        return schedulerProvider.get();
    }

    @Override
    public DeepLinkRouter provideRetryPolicy() {
        return deepLinkRouter.get();
    }

    @Override
    public ExecutorService provideExecutorService() {
        // The one executor from the threading module, also given to the exception handler, cart
        // manager and one analytics tracker.
        return executorService.get();
    }

    @Override
    public Gson provideRemoteConfig() {
        return gson.get();
    }

    @Override
    public UuidUtils provideFeatureFlags() {
        // Scoped UuidUtils from SwitchingProvider id 18.
        return uuidUtils.get();
    }

    @Override
    public ShoppingCartManager provideDispatchers() {
        return shoppingCartManager.get();
    }

    @Override
    public ItemModeRegistry provideItemModeRegistry() {
        // Scoped ItemModeRegistry from SwitchingProvider id 17, built with no arguments.
        return itemModeRegistry.get();
    }

    // Builds the providers of the whole object graph, in dependency order.
    private void initialize(AppModule appModule, app.di.providers.AppModule repositoryModule, InteractorModule interactorModule, ThreadingModule threadingModule, PreferencesModule preferencesModule, DatabaseModule databaseModule, ErrorMonitoringModule errorMonitoringModule, SessionModule sessionModule,
            MessagingModule messagingModule, ControllerModule controllerModule, CartModule cartModule, NavigationModule navigationModule, ColorProcessorFactory colorProcessorFactory, AnalyticsModule analyticsModule, NetworkModule networkModule, JsonModule jsonModule) {
        // Each factory's create captures the provider fields it is handed as they stand at that
        // moment, so a field must be assigned above every line that passes it; a field passed
        // before its assignment reaches that factory as null.
        context = DoubleCheck.provider(ContextFactory.create(appModule));
        application = DoubleCheck.provider(ApplicationFactory.create(appModule));
        // The locale is not cached: every get() asks the module again.
        locale = LocaleFactory.create(appModule);
        // SwitchingProviders read the component's fields when get() runs, not when they are
        // created here, so they depend only on initialize having finished before their first
        // get().
        mainThreadBus = DoubleCheck.provider(new SwitchingProvider<MainThreadBus>(this, 0));
        // Both come from the threading module: the scheduler provider the view models receive, and
        // one executor service.
        schedulerProvider = DoubleCheck.provider(StorageFactory.create(threadingModule));
        executorService = DoubleCheck.provider(ExecutorFactory.create(threadingModule));
        // The SharedPreferences provider is scoped, so everything that reads preferences shares
        // one instance. Session, device, install, reminder and settings storage all read it, so
        // this line must stay above them.
        sharedPreferences = DoubleCheck.provider(PreferencesFactory.create(preferencesModule, context));
        gson = DoubleCheck.provider(JsonModuleDefaultConverterFactory.create(jsonModule));
        // The exception handler receives the bus and executor providers. Several repositories
        // below take it as their only collaborator besides the module.
        exceptionHandler = DoubleCheck.provider(TranslatorFactory.create(appModule, context, mainThreadBus, executorService));
        // One LocaleManager for the app, so the locale stream that error monitoring follows is the
        // one withLocale emits on.
        localeManager = DoubleCheck.provider(SessionModuleFactory.create(sessionModule));
        // Id 1 builds the settings data source from the shared preferences and Gson.
        settingsDataSource = DoubleCheck.provider(new SwitchingProvider<SettingsDataSource>(this, 1));
        brazeSdkRepository = DoubleCheck.provider(CryptoFactory.create(appModule, settingsDataSource));
        errorLogger = DoubleCheck.provider(ApplicationServiceFactory.create(errorMonitoringModule, application, brazeSdkRepository, localeManager));
        // The session manager needs the preferences, the JSON converter and error monitoring, all
        // assigned above. Nearly every repository reads it.
        sessionManager = DoubleCheck.provider(SessionClientFactory.create(appModule, context, localeManager, sharedPreferences, gson, errorLogger));
        // The device id provider reads the shared preferences; the header interceptor and the
        // loader also take it.
        deviceIdProvider = DoubleCheck.provider(SettingsFactory.create(appModule, context, sharedPreferences));
        // Id 2 builds the install tracker from shared preferences and context; only the account
        // manager's factory takes it.
        installTracker = DoubleCheck.provider(new SwitchingProvider<InstallTracker>(this, 2));
        // The database is scoped, so the user DAO and the message DAO come from one database
        // instance.
        database = DoubleCheck.provider(DatabaseFactory.create(databaseModule, context));
        userDao = DoubleCheck.provider(EventDaoFactory.create(databaseModule, database));
        messageDao = DoubleCheck.provider(DatabaseDaoFactory.create(databaseModule, database));
        // Id 3 reads the session manager, user DAO and preferences on its first get(); the account
        // manager and the notification permission helper take it.
        notificationPermissionStore = DoubleCheck.provider(new SwitchingProvider<NotificationPermissionStore>(this, 3));
        firebaseMessaging = DoubleCheck.provider(MessagingFactory.create(appModule, context));
        // The account manager needs the bus, install tracker, session, device id, exception
        // handler, permission store and Firebase messaging, all assigned above. The feature flags,
        // analytics tracker and several interactors read it, so it must come before them.
        accountManager = DoubleCheck.provider(MessagingServiceFactory.create(repositoryModule, context, mainThreadBus, installTracker, sessionManager, deviceIdProvider, exceptionHandler, notificationPermissionStore, firebaseMessaging));
        // Id 4 builds device tags from shared preferences; only the feature flags factory reads
        // it.
        deviceTagProvider = DoubleCheck.provider(new SwitchingProvider<DeviceTagProvider>(this, 4));
        // Feature flags sit over the account manager and device tags; the cart manager, router,
        // session coordinator and delivery overview mapper take them.
        featureFlags = DoubleCheck.provider(SessionStoreFactory.create(repositoryModule, accountManager, deviceTagProvider));
        // No class of the app listens to delivery slot changes, so the cart manager's nullable
        // listener is bound to null.
        deliverySlotListener = InstanceFactory.<DeliverySlotListener>createNullable(null);
        // The cart manager's constructor inputs end here; its lazy store, pending and user
        // controls are set later by injectShoppingCartManager2.
        shoppingCartManager = DoubleCheck.provider(SyncWorkerFactory.create(repositoryModule, sessionManager, exceptionHandler, executorService, mainThreadBus, context, featureFlags, deliverySlotListener));
        // The analytics tracker is built from these three: a clock, an event tracker over the
        // context, and a second tracker that takes the unscoped locale provider, session manager
        // and executor.
        clock = DoubleCheck.provider(AnalyticsModuleClockFactory.create(analyticsModule));
        eventTracker = DoubleCheck.provider(AnalyticsModuleEventTrackerFactory.create(analyticsModule, context));
        snowplowTracker = DoubleCheck.provider(AnalyticsModuleSnowplowTrackerFactory.create(analyticsModule, context, locale, sessionManager, executorService));
        // The analytics tracker reads the account's user info for consent. The checkout manager,
        // router, interceptors and most view models take it, so it must stay above them.
        analyticsTracker = DoubleCheck.provider(AnalyticsModuleTrackerFactory.create(analyticsModule, clock, eventTracker, accountManager, snowplowTracker));
        adjustTracker = DoubleCheck.provider(ModelClientFactory.create(appModule, accountManager));
        // The checkout manager gets the bus, exception handler and analytics tracker here; its
        // lazy cart manager link is set in injectCheckoutManager2.
        checkoutManager = DoubleCheck.provider(LoggerFactory.create(repositoryModule, mainThreadBus, exceptionHandler, analyticsTracker));
        consentManager = DoubleCheck.provider(CacheFactory.create(repositoryModule, exceptionHandler));
        // The article cache gets only the exception handler here; its item lookup is set lazily in
        // injectArticleCache2.
        articleCache = DoubleCheck.provider(ApiServiceFactory.create(repositoryModule, exceptionHandler));
        // This AnalyticsFactory is the app.di.providers one, distinct from the app.di2 factory
        // used for the external event listener; it builds the pending cart tracker over the bus.
        pendingCartTracker = DoubleCheck.provider(app.di.providers.AnalyticsFactory.create(repositoryModule, mainThreadBus));
        // The delivery repository gets the exception handler and bus here; its article cache and
        // cart manager fields are set by injectDeliveryRepository2.
        deliveryRepository = DoubleCheck.provider(ImageLoaderFactory.create(repositoryModule, exceptionHandler, mainThreadBus));
        reminderRepository = DoubleCheck.provider(LocalSettingsFactory.create(repositoryModule, exceptionHandler, sharedPreferences, gson));
        storeAccessRepository = DoubleCheck.provider(app.di.providers.RepositoryFactory.create(repositoryModule, exceptionHandler, brazeSdkRepository));
        contactInformationRepository = DoubleCheck.provider(ClientFactory.create(repositoryModule, exceptionHandler));
        faqRepository = DoubleCheck.provider(ThemeFactory.create(repositoryModule, exceptionHandler));
        gtinResolver = DoubleCheck.provider(FormatterFactory.create(repositoryModule, exceptionHandler));
        deeplinkResolver = DoubleCheck.provider(TimerFactory.create(repositoryModule, exceptionHandler));
        pmlRepository = DoubleCheck.provider(SchedulerFactory.create(repositoryModule));
        reloadSignal = DoubleCheck.provider(NetworkMonitorFactory.create(repositoryModule, exceptionHandler));
        // Id 5 builds the message data source over the session manager and both DAOs, which come
        // from one database.
        messageDataSource = DoubleCheck.provider(new SwitchingProvider<app.message.MessageRepository>(this, 5));
        // The account-level MessageRepository wraps that data source;
        // SingletonViewProvider.getInstance() is passed in directly, not wrapped here.
        messageRepository = DoubleCheck.provider(AuthFactory.create(repositoryModule, messageDataSource, SingletonViewProvider.getInstance(), exceptionHandler));
        // Three scoped banner sources; getBannerSource hands all three providers to the bundle
        // factory with the session manager each time it runs.
        defaultBannerSource = DoubleCheck.provider(ReminderFactory.create(repositoryModule));
        frBannerSource = DoubleCheck.provider(PreferenceStoreFactory.create(repositoryModule));
        holidayBannerSource = DoubleCheck.provider(ConfigFactory.create(repositoryModule));
        // The router takes the analytics tracker, GTIN resolver, store access repository,
        // scheduler provider and feature flags, all assigned above.
        deepLinkRouter = DoubleCheck.provider(ControllerFactory.create(controllerModule, analyticsTracker, gtinResolver, storeAccessRepository, schedulerProvider, featureFlags));
        // Id 6 builds the deeplink handler from the router and deeplink resolver on its first
        // get().
        deeplinkHandler = DoubleCheck.provider(new SwitchingProvider<DeeplinkHandler>(this, 6));
        // The module builds a new handler on each call; it is scoped here because the application
        // registers it on the bus and the interceptors report to the same one.
        activityEventHandler = DoubleCheck.provider(NetworkFactory.create(appModule));
        // Not wrapped in DoubleCheck; the factory receives the scoped handler's provider, and only
        // the loader's factory reads this binding.
        externalEventListener = app.di2.AnalyticsFactory.create(appModule, activityEventHandler);
        // The deserializer is read by the parser, and both are unscoped: every get() builds a new
        // parser over a new deserializer over the shared Gson.
        sellingUnitMutationContextDeserializer = SellingUnitMutationContextDeserializer_Factory.create(gson);
        // Id 7: each get() builds a new parser, which calls the deserializer provider for a new
        // deserializer.
        sellingUnitMutationContextParser = new SwitchingProvider<SellingUnitMutationContextParser>(this, 7);
        // Unscoped, as the interactor module says: each injection constructs a new instance.
        cartOperations = ClientServiceFactory.create(interactorModule, context, pendingCartTracker, shoppingCartManager, analyticsTracker, mainThreadBus, sellingUnitMutationContextParser);
        // Unscoped account gateway over the message repository, cart manager and scheduler; the
        // overlay and message view models take this provider.
        accountGateway = RepositoryServiceFactory.create(interactorModule, messageRepository, shoppingCartManager, schedulerProvider);
        // One stream for the app: post() from the campaign, tab bar and delivery screens must reach
        // the pages' CartViewModels, which re-render on it.
        userSessionStream = DoubleCheck.provider(StoreServiceFactory.create(interactorModule, accountManager, shoppingCartManager, reloadSignal));
        // ApiClientFactory.create gets no module; the splash and waiting-in-line activities and
        // the tab bar view model read this unscoped provider.
        sessionCoordinator = ApiClientFactory.create(accountManager, storeAccessRepository, featureFlags, sessionManager, reminderRepository, context);
        // Ids 8 to 10 are bridge (de)serializers, each new per get() over the shared Gson; the
        // loader takes the first two and the cart view model the third.
        articleDeserializer = new SwitchingProvider<ArticleDeserializer>(this, 8);
        cartSerializer = new SwitchingProvider<CartSerializer>(this, 9);
        addedArticlesInfoDeserializer = new SwitchingProvider<AddedArticlesInfoDeserializer>(this, 10);
        // The React Native loader takes the widest set of dependencies, so it has to come after
        // all of them. Moving it up would hand nulls to its factory.
        readyListener = DoubleCheck.provider(app.di2.RepositoryFactory.create(cartModule, application, localeManager, sessionManager, deviceIdProvider, cartOperations, articleCache, articleDeserializer, analyticsTracker, externalEventListener, deepLinkRouter, cartSerializer, errorLogger));
        imageLoader = DoubleCheck.provider(ContextServiceFactory.create(navigationModule, context, errorLogger));
        // The task scheduler comes straight from the messaging module factory, with no
        // DoubleCheck.
        taskScheduler = MessagingModuleFactory.create(messagingModule);
        // NewInstanceProvider.getInstance() supplies the color resolver provider; it is not
        // wrapped, and the markdown formatter, tab view factory and order line views read it.
        colorResolver = NewInstanceProvider.getInstance();
        // Pill and tab factories come from the color processor factory module; only the tab
        // factory takes the color resolver.
        pillTextViewFactory = DoubleCheck.provider(NullCheckProviderFactory.create(colorProcessorFactory));
        tabViewFactory = DoubleCheck.provider(ProviderWithArgFactory.create(colorProcessorFactory, colorResolver));
        // Ids 12 to 18 are each wrapped in DoubleCheck, so each builds its object at most once per
        // component.
        markdownFormatter = DoubleCheck.provider(new SwitchingProvider<MarkdownFormatter>(this, 12));
        notificationPermissionHelper = DoubleCheck.provider(new SwitchingProvider<NotificationPermissionHelper>(this, 13));
        accountFacade = DoubleCheck.provider(new SwitchingProvider<AccountFacade>(this, 14));
        contactInfoProvider = DoubleCheck.provider(new SwitchingProvider<ContactInfoProvider>(this, 15));
        deliveryOverviewMapper = DoubleCheck.provider(new SwitchingProvider<DeliveryOverviewMapper>(this, 16));
        itemModeRegistry = DoubleCheck.provider(new SwitchingProvider<ItemModeRegistry>(this, 17));
        uuidUtils = DoubleCheck.provider(new SwitchingProvider<UuidUtils>(this, 18));
        // The HTTP cache takes the context; the header interceptor takes the context, session
        // manager and device id provider.
        httpCache = DoubleCheck.provider(NetworkModuleCacheFactory.create(networkModule, context));
        headerInterceptor = DoubleCheck.provider(NetworkModuleHeaderInterceptorFactory.create(networkModule, context, sessionManager, deviceIdProvider));
        loggingInterceptor = DoubleCheck.provider(NetworkModuleLoggingInterceptorFactory.create(networkModule));
        sessionInterceptor = DoubleCheck.provider(NetworkModuleSessionInterceptorFactory.create(networkModule, sessionManager));
        // The meta info interceptor is given the analytics tracker, and the consent topics and
        // redirect interceptors both the scoped activity event handler.
        analyticsInterceptor = DoubleCheck.provider(NetworkModuleAnalyticsInterceptorFactory.create(networkModule, analyticsTracker));
        errorInterceptor = DoubleCheck.provider(NetworkModuleErrorInterceptorFactory.create(networkModule));
        consentInterceptor = DoubleCheck.provider(NetworkModuleConsentInterceptorFactory.create(networkModule, activityEventHandler));
        maintenanceInterceptor = DoubleCheck.provider(NetworkModuleMaintenanceInterceptorFactory.create(networkModule, activityEventHandler));
        // The client's factory receives the cache and all seven interceptor providers in this
        // fixed argument order, which must match its parameter list.
        okHttpClient = DoubleCheck.provider(NetworkModuleOkHttpClientFactory.create(networkModule, httpCache, headerInterceptor, loggingInterceptor, sessionInterceptor, analyticsInterceptor, errorInterceptor, consentInterceptor, maintenanceInterceptor));
        // From here on every view model provider is left unscoped; each feeds one entry of
        // getViewModelProviderMap.
        cartViewModel = PresenterProvider.create(cartOperations, shoppingCartManager, deliveryRepository, userSessionStream, addedArticlesInfoDeserializer, schedulerProvider);
        campaignViewModel = CampaignViewModelFactory.create(userSessionStream, shoppingCartManager, schedulerProvider);
        checkoutViewModel = CheckoutViewModelFactory.create(checkoutManager, mainThreadBus, analyticsTracker, schedulerProvider);
        consentViewModel = ConsentViewModelFactory.create(consentManager, analyticsTracker, schedulerProvider);
        consentTopicViewModel = ConsentTopicViewModelFactory.create(consentManager, gson, analyticsTracker, schedulerProvider);
        faqViewModel = FaqViewModelFactory.create(faqRepository, analyticsTracker, schedulerProvider);
        groceryReminderViewModel = GroceryReminderViewModelFactory.create(analyticsTracker, reminderRepository, schedulerProvider);
        maintenanceViewModel = MaintenancePresenterProvider.create(storeAccessRepository, schedulerProvider);
        overlayMessageViewModel = ServiceFactory.create(accountGateway, schedulerProvider);
        // The three checkout payment view models take only the checkout manager.
        checkoutPaymentMethodViewModel = CheckoutPaymentMethodViewModelFactory.create(checkoutManager);
        deliveryFeedbackViewModel = com.raltarel.android.ui.feature.deliveryfeedback.DeliveryFeedbackViewModelFactory.create(deliveryRepository, schedulerProvider);
        checkoutModuleViewModel = CheckoutModuleViewModelFactory.create(checkoutManager);
        checkoutPaymentViewModel = CheckoutPaymentViewModelFactory.create(checkoutManager);
        orderConfirmationViewModel = OrderConfirmationPresenterProvider.create(analyticsTracker, accountManager, messageRepository, schedulerProvider);
        messageViewModel = MessageViewModelFactory.create(accountGateway, schedulerProvider);
        phoneVerificationViewModel = DependencyFactory.create(accountManager, analyticsTracker, schedulerProvider);
        searchViewModel = SearchViewModelFactory.create(pmlRepository, schedulerProvider);
        // The tab bar view model takes the widest set of these: checkout, consent, delivery and
        // reminder data, the unscoped session coordinator, the session stream and the scheduler.
        tabNavigationViewModel = app.home.ServiceFactory.create(checkoutManager, consentManager, deliveryRepository, reminderRepository, sessionCoordinator, userSessionStream, schedulerProvider);
    }

    /**
     * Builds the bindings whose classes need no module: each case calls the constructor with the
     * component's current providers, the way Dagger's fast-init mode does.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
        /**
         * Back reference through which get() reads the component's provider fields at call time.
         */
        private final AppComponentImpl component;
        /**
         * Selects the case in get(). An id with no case throws AssertionError on its first get(),
         * which for a DoubleCheck-wrapped provider is its first use rather than component build.
         */
        private final int id;

        SwitchingProvider(AppComponentImpl component, int id) {
            this.component = component;
            this.id = id;
        }

        @SuppressWarnings("unchecked")
        @Override
        public T get() {
            switch (id) {
                case 0:
                    // Case 0 returns the instance MainThreadBus.getInstance() gives; the
                    // DoubleCheck wrapper then keeps it.
                    return (T) MainThreadBus.getInstance();
                case 1:
                    return (T) new SettingsDataSource(component.sharedPreferences.get(), component.gson.get());
                case 2:
                    return (T) new InstallTracker(component.sharedPreferences.get(), component.context.get());
                case 3:
                    return (T) new NotificationPermissionStore(component.sessionManager.get(), component.userDao.get(), component.sharedPreferences.get());
                case 4:
                    return (T) new DeviceTagProvider(component.sharedPreferences.get());
                case 5:
                    return (T) new app.message.MessageRepository(component.sessionManager.get(), component.messageDao.get(), component.userDao.get());
                case 6:
                    // Case 6 reads the router and resolver, both scoped, so the handler shares
                    // them with the rest of the graph.
                    return (T) new DeeplinkHandler(component.deepLinkRouter.get(), component.deeplinkResolver.get());
                case 7:
                    // Case 7 is not wrapped in DoubleCheck, so each get() builds a parser over a
                    // newly fetched deserializer.
                    return (T) new SellingUnitMutationContextParser(component.sellingUnitMutationContextDeserializer.get());
                case 8:
                    return (T) new ArticleDeserializer(component.gson.get());
                case 9:
                    return (T) new CartSerializer(component.gson.get());
                case 10:
                    return (T) new AddedArticlesInfoDeserializer(component.gson.get());
                case 12:
                    return (T) new MarkdownFormatter(component.context.get(), component.colorResolver.get());
                case 13:
                    return (T) new NotificationPermissionHelper(component.notificationPermissionStore.get());
                case 14:
                    return (T) new AccountFacade(component.accountManager.get());
                case 15:
                    return (T) new ContactInfoProvider(component.accountManager.get(), component.contactInformationRepository.get(), component.sessionManager.get());
                case 16:
                    return (T) new DeliveryOverviewMapper(component.featureFlags.get());
                case 17:
                    // Cases 17 and 18 take no dependencies.
                    return (T) new ItemModeRegistry();
                case 18:
                    return (T) new UuidUtils();
                default:
                    throw new AssertionError(id);
            }
        }
    }

    /**
     * Only these two modules are kept as fields, because methods that run after construction call
     * their provide methods directly. The other modules are needed only while initialize runs.
     */
    private AppComponentImpl(AppModule appModule, app.di.providers.AppModule repositoryModule, InteractorModule interactorModule, ThreadingModule threadingModule, PreferencesModule preferencesModule, DatabaseModule databaseModule, ErrorMonitoringModule errorMonitoringModule, SessionModule sessionModule,
            MessagingModule messagingModule, ControllerModule controllerModule, CartModule cartModule, NavigationModule navigationModule, ColorProcessorFactory colorProcessorFactory, AnalyticsModule analyticsModule, NetworkModule networkModule, JsonModule jsonModule) {
        this.appModule = appModule;
        this.repositoryModule = repositoryModule;
        // initialize runs after both module fields are set, so every provider field is assigned by
        // the time build() returns the component.
        initialize(appModule, repositoryModule, interactorModule, threadingModule, preferencesModule, databaseModule, errorMonitoringModule, sessionModule, messagingModule, controllerModule, cartModule, navigationModule, colorProcessorFactory, analyticsModule, networkModule, jsonModule);
    }

    /**
     * Only appModule has a setter, so build() always creates the other fifteen modules with their
     * no-argument constructors.
     */
    public static final class Builder {
        private AppModule appModule;
        private app.di.providers.AppModule repositoryModule;
        private InteractorModule interactorModule;
        private ThreadingModule threadingModule;
        private PreferencesModule preferencesModule;
        private DatabaseModule databaseModule;
        private ErrorMonitoringModule errorMonitoringModule;
        private SessionModule sessionModule;
        private MessagingModule messagingModule;
        private ControllerModule controllerModule;
        private CartModule cartModule;
        private NavigationModule navigationModule;
        private ColorProcessorFactory colorProcessorFactory;
        private AnalyticsModule analyticsModule;
        private NetworkModule networkModule;
        private JsonModule jsonModule;

        public Builder appModule(AppModule appModule) {
            // Preconditions.checkNotNull throws NullPointerException on null, so a null module
            // fails here rather than in build().
            this.appModule = Preconditions.checkNotNull(appModule);
            return this;
        }

        public AppComponent build() {
            // Throws IllegalStateException when appModule was never set; it is the only module
            // without a default.
            Preconditions.checkBuilderRequirement(appModule, AppModule.class);
            if (repositoryModule == null) {
                repositoryModule = new app.di.providers.AppModule();
            }
            if (interactorModule == null) {
                interactorModule = new InteractorModule();
            }
            if (threadingModule == null) {
                threadingModule = new ThreadingModule();
            }
            if (preferencesModule == null) {
                preferencesModule = new PreferencesModule();
            }
            if (databaseModule == null) {
                databaseModule = new DatabaseModule();
            }
            if (errorMonitoringModule == null) {
                errorMonitoringModule = new ErrorMonitoringModule();
            }
            if (sessionModule == null) {
                sessionModule = new SessionModule();
            }
            if (messagingModule == null) {
                messagingModule = new MessagingModule();
            }
            if (controllerModule == null) {
                controllerModule = new ControllerModule();
            }
            if (cartModule == null) {
                cartModule = new CartModule();
            }
            if (navigationModule == null) {
                navigationModule = new NavigationModule();
            }
            if (colorProcessorFactory == null) {
                colorProcessorFactory = new ColorProcessorFactory();
            }
            if (analyticsModule == null) {
                analyticsModule = new AnalyticsModule();
            }
            if (networkModule == null) {
                networkModule = new NetworkModule();
            }
            if (jsonModule == null) {
                jsonModule = new JsonModule();
            }
            // The arguments are positional and must follow the constructor's parameter order.
            return new AppComponentImpl(appModule, repositoryModule, interactorModule, threadingModule, preferencesModule, databaseModule, errorMonitoringModule, sessionModule, messagingModule, controllerModule, cartModule, navigationModule, colorProcessorFactory, analyticsModule, networkModule, jsonModule);
        }

        /**
         * Private, so builder() is the only way in.
         */
        private Builder() {}
    }
}
