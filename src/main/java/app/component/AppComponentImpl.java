package app.component;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.lifecycle.ViewModel;

import app.activity.BaseActivityInjector;
import activity.LoggingOutScreenActivityInjector;
import app.activity.SplashActivityInjector;

import alternatives.AlternativeCategoryFragmentInjector;
import alternatives.AlternativeSublistFragmentInjector;
import app.alternatives.AlternativesBottomSheet;
import alternatives.AlternativesBottomSheetInjector;

import analytics.AnalyticsConfig;
import analytics.AnalyticsEventSender;
import analytics.AnalyticsEventSenderFactory;
import app.analytics2.AnalyticsTracker;
import analytics.PreferenceStore;
import analytics.PreferenceStoreFactory;

import analyticsmodule.AnalyticsModule;
import analyticsmodule.AnalyticsModuleConfigFactory;
import analyticsmodule.AnalyticsModuleTrackerFactory;

import application.PicnicApplicationInjector;
import application.SearchHelper;

import appmodules.AppInfoModule;
import appmodules.AppInfoModuleFactory;
import appmodules.AppModule;
import appmodules.AppModuleApiClientFactory;
import appmodules.AppModuleApplicationFactory;
import appmodules.AppModuleContextFactory;
import appmodules.AppModuleCrashReporterFactory;
import appmodules.AppModuleDeviceRepositoryFactory;
import appmodules.AppModuleFirebaseMessagingFactory;
import appmodules.AppModuleLocaleFactory;
import appmodules.AppModuleNavigationHandlerFactory;
import appmodules.AppModuleNavigationListenerFactory;
import appmodules.AppModuleSessionManagerFactory;
import appmodules.AppModuleSettingsRepositoryFactory;
import appmodules.AppStateModule;
import appmodules.AppStateModuleFactory;
import appmodules.ImageModule;
import appmodules.ImageModuleFactory;
import app.di2.PreferencesModule;
import appmodules.PreferencesModuleFactory;
import appmodules.ScreenTrackingModule;
import appmodules.ScreenTrackingModuleFactory;
import appmodules.SearchModule;
import appmodules.SearchModuleFactory;
import appmodules.StartupModule;
import appmodules.StartupModuleFactory;
import app.di2.ThreadingModule;
import appmodules.ThreadingModuleDispatcherFactory;
import appmodules.ThreadingModuleExecutorFactory;
import appmodules.UseCaseModule;
import appmodules.UseCaseModuleArticleUseCaseFactory;
import appmodules.UseCaseModuleDeliverySlotUseCaseFactory;
import appmodules.UseCaseModuleNotificationUseCaseFactory;

import appstate.AppStateObserver;

import articledetails.ArticleDetailsViewModel;
import articledetails.ArticleDetailsViewModelFactory;

import articlelist.ArticleListFragment;
import articlelist.ArticleListFragmentInjector;

import articles.ArticleDao;
import articles.ArticleLocalSource;
import articles.ArticleLocalSourceFactory;

import badge.BadgeFormatter;

import app.injection2.BaseFragment;
import base.BaseFragmentInjector;
import base.BaseScreenFragmentInjector;
import base.BaseSheetFragmentInjector;

import basket.BasketFragmentInjector;
import basket.BasketSheetFragment;
import basket.BasketSheetFragmentInjector;
import basket.BasketViewModel;
import basket.BasketViewModelFactory;

import bottomnavigation.BottomNavigationViewInjector;

import cart.CartManager;
import cart.CartManagerInjector;

import app.checkout3.CheckoutManager;
import checkout.CheckoutManagerInjector;

import app.checkout2.CheckoutViewModel;
import checkoutui.CheckoutViewModelFactory;

import com.google.firebase.messaging.FirebaseMessaging;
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

import config.ConfigProvider;

import consent.ConsentDialogFragment;
import consent.ConsentDialogFragmentInjector;
import consent.ConsentTopicHtmlActivityInjector;
import consent.ConsentTopicViewModel;
import consent.ConsentTopicViewModelFactory;
import consent.ConsentViewModel;
import consent.ConsentViewModelFactory;

import contact.ContactButtonsViewInjector;

import content.PageCache;
import content.PageCacheFactory;
import content.PageParser;
import content.PageParserFactory;
import content.PageSerializer;
import content.PageSerializerFactory;
import content.StartupCoordinator;

import dagger.internal.DoubleCheck;
import dagger.internal.MapBuilder;
import dagger.internal.Preconditions;

import app.di.providers.DatabaseModule;
import datamodules.DatabaseModuleArticleDaoFactory;
import datamodules.DatabaseModuleDatabaseFactory;
import datamodules.DatabaseModuleUserSettingsDaoFactory;
import datamodules.RepositoryModule;
import datamodules.RepositoryModuleArticleRepositoryFactory;
import datamodules.RepositoryModuleCartManagerFactory;
import datamodules.RepositoryModuleCheckoutManagerFactory;
import datamodules.RepositoryModuleConfigProviderFactory;
import datamodules.RepositoryModuleConfigRepositoryFactory;
import datamodules.RepositoryModuleConsentRepositoryFactory;
import datamodules.RepositoryModuleContactRepositoryFactory;
import datamodules.RepositoryModuleDeliveryRepositoryFactory;
import datamodules.RepositoryModuleDeliverySlotRepositoryFactory;
import datamodules.RepositoryModuleDevelopmentEnvironmentFactory;
import datamodules.RepositoryModuleEnvironmentFactory;
import datamodules.RepositoryModuleFaqRepositoryFactory;
import datamodules.RepositoryModuleLinkRepositoryFactory;
import datamodules.RepositoryModuleOrderRepositoryFactory;
import datamodules.RepositoryModuleOrderUpdateNotifierFactory;
import datamodules.RepositoryModulePageRepositoryFactory;
import datamodules.RepositoryModuleProductionEnvironmentFactory;
import datamodules.RepositoryModuleReminderRepositoryFactory;
import datamodules.RepositoryModuleSearchHistoryRepositoryFactory;
import datamodules.RepositoryModuleStagingEnvironmentFactory;
import datamodules.RepositoryModuleUserRepositoryFactory;

import delivery.DeliveryDetailFragmentInjector;
import delivery.DeliveryFragmentInjector;
import delivery.DeliveryStatusFormatter;

import deliveryoverview.DeliveryOverviewView;
import deliveryoverview.DeliveryOverviewViewInjector;

import deliveryslot.DeliverySlotFragment;
import deliveryslot.DeliverySlotFragmentInjector;
import deliveryslot.DeliverySlotViewModel;
import deliveryslot.DeliverySlotViewModelFactory;

import displaymodule.DisplayFormattingModule;
import displaymodule.DisplayFormattingModuleBadgeFormatterFactory;
import displaymodule.DisplayFormattingModuleQuantityFormatterFactory;

import entry.EntryFragmentInjector;
import entry.LoadingScreenFragmentInjector;

import environment.DevelopmentEnvironment;
import environment.Environment;
import environment.ProductionEnvironment;
import environment.StagingEnvironment;

import environmentsettings.EnvironmentSettingsFragment;
import environmentsettings.EnvironmentSettingsFragmentInjector;

import eventmodules.CartEventModule;
import eventmodules.CartEventModuleFactory;
import eventmodules.ScreenEventModule;
import eventmodules.ScreenEventModuleFactory;

import faq.FAQFragmentInjector;
import faq.FaqViewModel;
import faq.FaqViewModelFactory;

import format.NumberFormatter;
import format.NumberFormatterFactory;

import formattermodules.DateFormatterModule;
import formattermodules.DateFormatterModuleFactory;
import formattermodules.TextFormatterModule;
import formattermodules.TextFormatterModuleFactory;

import gdpr.GeneralGDPRFragmentInjector;

import interceptors.AnalyticsInterceptor;
import interceptors.ErrorInterceptor;
import app.interceptors.HeaderInterceptor;
import interceptors.MaintenanceInterceptor;
import app.interceptors.SessionInterceptor;

import io.sentry.android.okhttp.SentryOkHttpInterceptor;

import issueresolution.ArticleIssueResolutionItemViewInjector;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import javax.inject.Provider;

import json.JsonConverter;

import jsonmodule.JsonModule;
import jsonmodule.JsonModuleCacheConverterFactory;
import jsonmodule.JsonModuleDefaultConverterFactory;
import jsonmodule.JsonModuleModelConverterFactory;

import logging.LoggingInterceptor;

import app.inject.maintenance.MaintenanceActivityInjector;
import maintenance.MaintenanceViewModel;
import maintenance.MaintenanceViewModelFactory;

import mapping.ArticleMapperFactory;

import monitoring.CrashReporter;

import navigation.NavigationHandler;
import navigation.NavigationHandlerInjector;
import navigation.NavigationListener;
import navigation.Navigator;

import network.ApiClient;

import networkmodule.NetworkModule;
import networkmodule.NetworkModuleAnalyticsInterceptorFactory;
import networkmodule.NetworkModuleCacheFactory;
import networkmodule.NetworkModuleErrorInterceptorFactory;
import networkmodule.NetworkModuleHeaderInterceptorFactory;
import networkmodule.NetworkModuleLoggingInterceptorFactory;
import networkmodule.NetworkModuleMaintenanceInterceptorFactory;
import networkmodule.NetworkModuleOkHttpClientFactory;
import networkmodule.NetworkModuleSentryInterceptorFactory;
import networkmodule.NetworkModuleSessionInterceptorFactory;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import onboarding.OnboardingPagerFragmentInjector;

import ongoingdelivery.OngoingDeliveryDetailsViewInjector;

import options.OptionsSheetFragment;
import options.OptionsSheetFragmentInjector;

import app.checkout.OrderConfirmationActivityInjector;
import app.checkout.OrderConfirmationFragmentInjector;
import orderconfirmation.OrderConfirmationViewModel;
import orderconfirmation.OrderConfirmationViewModelFactory;

import orderhistory.OrderItemView;
import orderhistory.OrderItemViewInjector;

import app.view.OrderLineArticleViewInjector;

import orderlinebundle.OrderLineArticleBundleViewInjector;

import orderlinebundleitem.OrderLineArticleBundleItemViewInjector;

import orderrating.OrderRatingViewInjector;

import page.PageDialogFragment;
import page.PageDialogFragmentInjector;
import app.command.PageFusionFragmentInjector;
import page.PageViewModel;
import page.PageViewModelFactory;

import phone.PhoneNumberFragmentInjector;

import app.phoneverification.di.PhoneVerificationFragmentInjector;
import phoneverification.PhoneVerificationViewModel;
import phoneverification.PhoneVerificationViewModelFactory;

import app.support.ImageLoader;
import presentation.ScreenEventBus;
import presentation.ScreenTracker;
import presentation.UserSettingsInteractor;

import privacysettings.PrivacySettingsFragmentInjector;

import productsheet.ProductSheetFragment;
import productsheet.ProductSheetFragmentInjector;
import productsheet.ProductSheetViewModel;
import productsheet.ProductSheetViewModelFactory;

import app.injection.ProfileFragmentInjector;

import push.PicnicGcmListenerServiceInjector;

import quantity.QuantityFormatter;

import reminder.GroceryReminderFragmentInjector;
import reminder.GroceryReminderViewModel;
import reminder.GroceryReminderViewModelFactory;

import repository.ArticleRepository;
import repository.CartEventRepository;
import repository.ConfigRepository;
import repository.ConsentRepository;
import repository.ContactRepository;
import account.DeliveryRepository;
import repository.DeliveryRepositoryInjector;
import repository.DeliverySlotRepository;
import repository.DeviceRepository;
import account.FaqRepository;
import repository.LinkRepository;
import repository.OrderRepository;
import repository.OrderRepositoryInjector;
import repository.OrderUpdateNotifier;
import repository.OrderUpdateNotifierInjector;
import repository.PageRepository;
import account.ReminderRepository;
import repository.SearchHistoryRepository;
import repository.SettingsRepository;
import repository.UserRepository;

import richtext.RichTextView;
import richtext.RichTextViewInjector;

import app.di.providers.SchedulerFactory;
import viewmodel.SchedulerProvider;

import schedulingmodule.SchedulerModule;
import schedulingmodule.SchedulerModuleProviderFactory;

import search.SearchFragmentInjector;
import search.SearchViewModel;
import search.SearchViewModelFactory;

import searchbar.SearchBarView;
import searchbar.SearchBarViewInjector;

import account.SessionManager;
import session.SessionStorage;
import session.SessionStorageFactory;

import tabnavigation.TabNavigationActivityInjector;
import tabnavigation.TabNavigationViewModel;
import tabnavigation.TabNavigationViewModelFactory;

import total.ReturnedContainerViewInjector;
import total.TotalSectionViewInjector;

import usecase.ArticleUseCase;
import usecase.ContactUseCase;
import usecase.DeliverySlotUseCase;
import usecase.LaunchUseCase;
import usecase.LaunchUseCaseFactory;
import usecase.NotificationUseCase;
import usecase.ProfileUseCase;

import usersettings.UserSettingsDao;
import usersettings.UserSettingsRepository;
import usersettings.UserSettingsRepositoryFactory;

import util.AppInfo;
import app.delivery.DateFormatter;
import util.JsonParser;
import util.JsonParserFactory;
import util.LocalSettings;
import app.di.providers.LocalSettingsFactory;
import util.TextFormatter;

import viewmodel.DispatcherProvider;
import viewmodel.ViewModelFactory;

import waitlist.WaitingInLineActivityInjector;

import webview.PicnicWebViewInjector;

/**
 * Holds one provider per binding and wires them all once, in initialize, when the component is
 * built. A binding wrapped in DoubleCheck.provider is a singleton for this component instance: the
 * first get() builds the object under a lock, and every later get() returns that same object. A
 * binding left as a bare factory builds a new object on every get(). The bare ones here are
 * preferenceStore, sessionStorage, userSettingsRepository, localSettings, locale,
 * analyticsEventSender, analyticsConfig, articleLocalSource, jsonParser, the deserializer,
 * notificationUseCase, pageCache, navigationListener, pageSerializer, pageParser, launchUseCase
 * and every view model. Building a second component builds a second, separate set of singletons.
 */
public final class AppComponentImpl implements AppComponent {
    private Provider<Locale> locale;
    private Provider<ConsentTopicViewModel> consentTopicViewModel;
    private Provider<AnalyticsEventSender> analyticsEventSender;
    private Provider<FaqRepository> faqRepository;
    private Provider<AnalyticsConfig> analyticsConfig;
    private Provider<FaqViewModel> faqViewModel;
    private Provider<AnalyticsTracker> analyticsTracker;
    private Provider<GroceryReminderViewModel> groceryReminderViewModel;
    private Provider<CheckoutManager> checkoutManager;
    private Provider<MaintenanceViewModel> maintenanceViewModel;
    private Provider<ConsentRepository> consentRepository;
    private Provider<ArticleDetailsViewModel> articleDetailsViewModel;
    private Provider<DeliveryRepository> deliveryRepository;
    private Provider<OrderConfirmationViewModel> orderConfirmationViewModel;
    private Provider<OrderRepository> orderRepository;
    private Provider<PageParser> pageParser;
    private Provider<OrderUpdateNotifier> orderUpdateNotifier;
    private Provider<PageViewModel> pageViewModel;
    private Provider<ReminderRepository> reminderRepository;
    private Provider<PhoneVerificationViewModel> phoneVerificationViewModel;
    private Provider<DeliverySlotRepository> deliverySlotRepository;
    private Provider<ProductSheetViewModel> productSheetViewModel;
    private Provider<ArticleDao> articleDao;
    private Provider<SearchHistoryRepository> searchHistoryRepository;
    private Provider<ArticleLocalSource> articleLocalSource;
    private Provider<SearchViewModel> searchViewModel;
    private Provider<ArticleRepository> articleRepository;
    private Provider<LaunchUseCase> launchUseCase;
    private Provider<DispatcherProvider> dispatcherProvider;
    private Provider<TabNavigationViewModel> tabNavigationViewModel;
    private Provider<ArticleUseCase> articleUseCase;
    private Provider<ImageLoader> imageLoader;
    private Provider<SearchHelper> searchHelper;
    private Provider<TextFormatter> textFormatter;
    private Provider<CrashReporter> crashReporter;
    private Provider<ContactRepository> contactRepository;
    private Provider<DateFormatter> dateFormatter;
    private Provider<QuantityFormatter> quantityFormatter;
    private Provider<JsonConverter> modelJsonConverter;
    private Provider<ScreenEventBus> screenEventBus;
    private Provider<DevelopmentEnvironment> developmentEnvironment;
    private Provider<ProductionEnvironment> productionEnvironment;
    private Provider<StagingEnvironment> stagingEnvironment;
    private Provider<PageRepository> pageRepository;
    private Provider<ConfigRepository> configRepository;
    private Provider<ScreenTracker> screenTracker;
    private Provider<SellingUnitMutationContextDeserializer> sellingUnitMutationContextDeserializer;
    private Provider<JsonParser> jsonParser;
    private Provider<Context> context;
    private Provider<NotificationUseCase> notificationUseCase;
    private Provider<SchedulerProvider> schedulerProvider;
    private Provider<JsonConverter> cacheJsonConverter;
    private Provider<SharedPreferences> sharedPreferences;
    private Provider<PageCache> pageCache;
    private Provider<PreferenceStore> preferenceStore;
    private Provider<NavigationHandler> navigationHandler;
    private Provider<AppInfo> appInfo;
    private Provider<NavigationListener> navigationListener;
    private Provider<JsonConverter> jsonConverter;
    private Provider<PageSerializer> pageSerializer;
    private Provider<PicnicApplication> application;
    private Provider<StartupCoordinator> startupCoordinator;
    private Provider<SessionStorage> sessionStorage;
    private Provider<BadgeFormatter> badgeFormatter;
    private Provider<SessionManager> sessionManager;
    private Provider<Cache> httpCache;
    private Provider<AppStateObserver> appStateObserver;
    private Provider<HeaderInterceptor> headerInterceptor;
    private Provider<SettingsRepository> settingsRepository;
    private Provider<LoggingInterceptor> loggingInterceptor;
    private Provider<DeviceRepository> deviceRepository;
    private Provider<SessionInterceptor> sessionInterceptor;
    private Provider<ExecutorService> executorService;
    private Provider<AnalyticsInterceptor> analyticsInterceptor;
    private Provider<ApiClient> apiClient;
    private Provider<ErrorInterceptor> errorInterceptor;
    private Provider<PicnicDatabase> database;
    private Provider<MaintenanceInterceptor> maintenanceInterceptor;
    private Provider<UserSettingsDao> userSettingsDao;
    private Provider<SentryOkHttpInterceptor> sentryOkHttpInterceptor;
    private Provider<UserSettingsRepository> userSettingsRepository;
    private Provider<OkHttpClient> okHttpClient;
    private Provider<FirebaseMessaging> firebaseMessaging;
    private Provider<LinkRepository> linkRepository;
    private Provider<UserRepository> userRepository;
    private Provider<BasketViewModel> basketViewModel;
    private Provider<LocalSettings> localSettings;
    private Provider<DeliverySlotUseCase> deliverySlotUseCase;
    private Provider<ConfigProvider> configProvider;
    private Provider<DeliverySlotViewModel> deliverySlotViewModel;
    private Provider<CartEventRepository> cartEventRepository;
    private Provider<CheckoutViewModel> checkoutViewModel;
    private Provider<CartManager> cartManager;
    private Provider<ConsentViewModel> consentViewModel;
    private final AppModule appModule;
    private final UseCaseModule useCaseModule;
    private final RepositoryModule repositoryModule;

    private ContactButtonsView injectContactButtonsView2(ContactButtonsView view) {
        ContactButtonsViewInjector.injectAnalyticsTracker(view, analyticsTracker.get());
        ContactButtonsViewInjector.injectContactUseCase(view, getContactUseCase());
        return view;
    }

    /**
     * Base members go first in class order: the navigator from BaseFragment, then the screen
     * tracker and config provider from BaseScreenFragment. Many screen fragments below repeat
     * these three calls. If a base class gains a member, every copy must gain it too.
     */
    private WaitlistFragment injectWaitlistFragment2(WaitlistFragment fragment) {
        BaseFragmentInjector.injectNavigator(fragment, getNavigator());
        BaseScreenFragmentInjector.injectScreenTracker(fragment, screenTracker.get());
        BaseScreenFragmentInjector.injectConfigProvider(fragment, configProvider.get());
        return fragment;
    }

    private DeliveryRepository injectDeliveryRepository2(DeliveryRepository repository) {
        DeliveryRepositoryInjector.injectOrderRepository(repository, orderRepository.get());
        DeliveryRepositoryInjector.injectCartManager(repository, cartManager.get());
        return repository;
    }

    private WalletFragment injectWalletFragment2(WalletFragment fragment) {
        BaseFragmentInjector.injectNavigator(fragment, getNavigator());
        BaseScreenFragmentInjector.injectScreenTracker(fragment, screenTracker.get());
        BaseScreenFragmentInjector.injectConfigProvider(fragment, configProvider.get());
        return fragment;
    }

    private DeliveryDetailFragment injectDeliveryDetailFragment2(DeliveryDetailFragment fragment) {
        BaseFragmentInjector.injectNavigator(fragment, getNavigator());
        BaseScreenFragmentInjector.injectScreenTracker(fragment, screenTracker.get());
        BaseScreenFragmentInjector.injectConfigProvider(fragment, configProvider.get());
        DeliveryDetailFragmentInjector.injectAnalyticsTracker(fragment, analyticsTracker.get());
        // The locale is fetched from the module at injection time, not from a cached value.
        DeliveryDetailFragmentInjector.injectLocale(fragment, AppModuleLocaleFactory.provideLocale(appModule));
        DeliveryDetailFragmentInjector.injectDateFormatter(fragment, dateFormatter.get());
        DeliveryDetailFragmentInjector.injectCartManager(fragment, cartManager.get());
        DeliveryDetailFragmentInjector.injectDeliveryStatusFormatter(fragment, getDeliveryStatusFormatter());
        return fragment;
    }

    private DeliveryFragment injectDeliveryFragment2(DeliveryFragment fragment) {
        BaseFragmentInjector.injectNavigator(fragment, getNavigator());
        BaseScreenFragmentInjector.injectScreenTracker(fragment, screenTracker.get());
        BaseScreenFragmentInjector.injectConfigProvider(fragment, configProvider.get());
        DeliveryFragmentInjector.injectDeliveryRepository(fragment, deliveryRepository.get());
        DeliveryFragmentInjector.injectDeliverySlotUseCase(fragment, deliverySlotUseCase.get());
        return fragment;
    }

    /**
     * The six BaseActivity members, the same set used for every activity here except
     * LoggingOutScreenActivity and OrderConfirmationActivity.
     */
    private DeliveryMapActivity injectDeliveryMapActivity2(DeliveryMapActivity activity) {
        BaseActivityInjector.injectSchedulerProvider(activity, schedulerProvider.get());
        BaseActivityInjector.injectScreenTracker(activity, screenTracker.get());
        BaseActivityInjector.injectSettingsRepository(activity, settingsRepository.get());
        BaseActivityInjector.injectConfigProvider(activity, configProvider.get());
        BaseActivityInjector.injectUserRepository(activity, userRepository.get());
        BaseActivityInjector.injectNavigator(activity, getNavigator());
        return activity;
    }

    /**
     * Receives the Environment that getEnvironment picks at the moment of injection.
     */
    private EnvironmentSettingsFragment injectEnvironmentSettingsFragment2(EnvironmentSettingsFragment fragment) {
        BaseFragmentInjector.injectNavigator(fragment, getNavigator());
        EnvironmentSettingsFragmentInjector.injectEnvironment(fragment, getEnvironment());
        EnvironmentSettingsFragmentInjector.injectScreenTracker(fragment, screenTracker.get());
        return fragment;
    }

    private EditBusinessFieldFragment injectEditBusinessFieldFragment2(EditBusinessFieldFragment fragment) {
        BaseFragmentInjector.injectNavigator(fragment, getNavigator());
        BaseScreenFragmentInjector.injectScreenTracker(fragment, screenTracker.get());
        BaseScreenFragmentInjector.injectConfigProvider(fragment, configProvider.get());
        return fragment;
    }

    private EditHouseholdFragment injectEditHouseholdFragment2(EditHouseholdFragment fragment) {
        BaseFragmentInjector.injectNavigator(fragment, getNavigator());
        BaseScreenFragmentInjector.injectScreenTracker(fragment, screenTracker.get());
        BaseScreenFragmentInjector.injectConfigProvider(fragment, configProvider.get());
        return fragment;
    }

    private EntryFragment injectEntryFragment2(EntryFragment fragment) {
        BaseFragmentInjector.injectNavigator(fragment, getNavigator());
        BaseScreenFragmentInjector.injectScreenTracker(fragment, screenTracker.get());
        BaseScreenFragmentInjector.injectConfigProvider(fragment, configProvider.get());
        EntryFragmentInjector.injectUserRepository(fragment, userRepository.get());
        EntryFragmentInjector.injectSettingsRepository(fragment, settingsRepository.get());
        return fragment;
    }

    private FAQFragment injectFAQFragment2(FAQFragment fragment) {
        BaseFragmentInjector.injectNavigator(fragment, getNavigator());
        BaseScreenFragmentInjector.injectScreenTracker(fragment, screenTracker.get());
        BaseScreenFragmentInjector.injectConfigProvider(fragment, configProvider.get());
        FAQFragmentInjector.injectViewModelFactory(fragment, getViewModelFactory());
        return fragment;
    }

    private GeneralGDPRFragment injectGeneralGDPRFragment2(GeneralGDPRFragment fragment) {
        BaseFragmentInjector.injectNavigator(fragment, getNavigator());
        BaseScreenFragmentInjector.injectScreenTracker(fragment, screenTracker.get());
        BaseScreenFragmentInjector.injectConfigProvider(fragment, configProvider.get());
        GeneralGDPRFragmentInjector.injectUserSettingsInteractor(fragment, getUserSettingsInteractor());
        return fragment;
    }

    private GroceryReminderFragment injectGroceryReminderFragment2(GroceryReminderFragment fragment) {
        BaseFragmentInjector.injectNavigator(fragment, getNavigator());
        BaseScreenFragmentInjector.injectScreenTracker(fragment, screenTracker.get());
        BaseScreenFragmentInjector.injectConfigProvider(fragment, configProvider.get());
        GroceryReminderFragmentInjector.injectViewModelFactory(fragment, getViewModelFactory());
        GroceryReminderFragmentInjector.injectUserSettingsInteractor(fragment, getUserSettingsInteractor());
        return fragment;
    }

    private HouseholdSituationFragment injectHouseholdSituationFragment2(HouseholdSituationFragment fragment) {
        BaseFragmentInjector.injectNavigator(fragment, getNavigator());
        BaseScreenFragmentInjector.injectScreenTracker(fragment, screenTracker.get());
        BaseScreenFragmentInjector.injectConfigProvider(fragment, configProvider.get());
        return fragment;
    }

    private IntroScreenActivity injectIntroScreenActivity2(IntroScreenActivity activity) {
        BaseActivityInjector.injectSchedulerProvider(activity, schedulerProvider.get());
        BaseActivityInjector.injectScreenTracker(activity, screenTracker.get());
        BaseActivityInjector.injectSettingsRepository(activity, settingsRepository.get());
        BaseActivityInjector.injectConfigProvider(activity, configProvider.get());
        BaseActivityInjector.injectUserRepository(activity, userRepository.get());
        BaseActivityInjector.injectNavigator(activity, getNavigator());
        return activity;
    }

    private LoadingScreenFragment injectLoadingScreenFragment2(LoadingScreenFragment fragment) {
        BaseFragmentInjector.injectNavigator(fragment, getNavigator());
        BaseScreenFragmentInjector.injectScreenTracker(fragment, screenTracker.get());
        BaseScreenFragmentInjector.injectConfigProvider(fragment, configProvider.get());
        LoadingScreenFragmentInjector.injectUserRepository(fragment, userRepository.get());
        LoadingScreenFragmentInjector.injectAnalyticsTracker(fragment, analyticsTracker.get());
        LoadingScreenFragmentInjector.injectAppInfo(fragment, appInfo.get());
        LoadingScreenFragmentInjector.injectSettingsRepository(fragment, settingsRepository.get());
        LoadingScreenFragmentInjector.injectEnvironment(fragment, getEnvironment());
        return fragment;
    }

    /**
     * Receives only the user repository and none of BaseActivity's members.
     */
    private LoggingOutScreenActivity injectLoggingOutScreenActivity2(LoggingOutScreenActivity activity) {
        LoggingOutScreenActivityInjector.injectUserRepository(activity, userRepository.get());
        return activity;
    }

    /**
     * Member injection for a handler the module already created. Its scoped collaborators are
     * shared, and it gets its own Navigator.
     */
    private NavigationHandler injectNavigationHandler2(NavigationHandler handler) {
        NavigationHandlerInjector.injectAnalyticsTracker(handler, analyticsTracker.get());
        NavigationHandlerInjector.injectUserRepository(handler, userRepository.get());
        NavigationHandlerInjector.injectCheckoutManager(handler, checkoutManager.get());
        NavigationHandlerInjector.injectConsentRepository(handler, consentRepository.get());
        NavigationHandlerInjector.injectScreenTracker(handler, screenTracker.get());
        NavigationHandlerInjector.injectNavigator(handler, getNavigator());
        NavigationHandlerInjector.injectJsonConverter(handler, jsonConverter.get());
        return handler;
    }

    private MaintenanceActivity injectMaintenanceActivity2(MaintenanceActivity activity) {
        BaseActivityInjector.injectSchedulerProvider(activity, schedulerProvider.get());
        BaseActivityInjector.injectScreenTracker(activity, screenTracker.get());
        BaseActivityInjector.injectSettingsRepository(activity, settingsRepository.get());
        BaseActivityInjector.injectConfigProvider(activity, configProvider.get());
        BaseActivityInjector.injectUserRepository(activity, userRepository.get());
        BaseActivityInjector.injectNavigator(activity, getNavigator());
        MaintenanceActivityInjector.injectJsonConverter(activity, jsonConverter.get());
        MaintenanceActivityInjector.injectViewModelFactory(activity, getViewModelFactory());
        return activity;
    }

    private OnboardingPagerFragment injectOnboardingPagerFragment2(OnboardingPagerFragment fragment) {
        BaseFragmentInjector.injectNavigator(fragment, getNavigator());
        BaseScreenFragmentInjector.injectScreenTracker(fragment, screenTracker.get());
        BaseScreenFragmentInjector.injectConfigProvider(fragment, configProvider.get());
        OnboardingPagerFragmentInjector.injectTextFormatter(fragment, textFormatter.get());
        return fragment;
    }

    private OngoingDeliveryDetailsView injectOngoingDeliveryDetailsView2(OngoingDeliveryDetailsView view) {
        OngoingDeliveryDetailsViewInjector.injectImageLoader(view, imageLoader.get());
        OngoingDeliveryDetailsViewInjector.injectScreenTracker(view, screenTracker.get());
        return view;
    }

    /**
     * The only entry point for creating this component.
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Uses its own injector and receives none of the navigator, settings, config or user
     * repository members.
     */
    private OrderConfirmationActivity injectOrderConfirmationActivity2(OrderConfirmationActivity activity) {
        OrderConfirmationActivityInjector.injectSchedulerProvider(activity, schedulerProvider.get());
        OrderConfirmationActivityInjector.injectOrderRepository(activity, orderRepository.get());
        OrderConfirmationActivityInjector.injectScreenTracker(activity, screenTracker.get());
        return activity;
    }

    /**
     * Each call builds a new ProfileUseCase, one per injected profile fragment.
     */
    private ProfileUseCase getProfileUseCase() {
        return new ProfileUseCase(userRepository.get());
    }

    /**
     * Only the navigator comes from BaseFragment. The screen tracker and the rest come from this
     * fragment's own injector, and it gets no config provider.
     */
    private OrderConfirmationFragment injectOrderConfirmationFragment2(OrderConfirmationFragment fragment) {
        BaseFragmentInjector.injectNavigator(fragment, getNavigator());
        OrderConfirmationFragmentInjector.injectScreenTracker(fragment, screenTracker.get());
        OrderConfirmationFragmentInjector.injectDateFormatter(fragment, dateFormatter.get());
        OrderConfirmationFragmentInjector.injectViewModelFactory(fragment, getViewModelFactory());
        OrderConfirmationFragmentInjector.injectUserSettingsInteractor(fragment, getUserSettingsInteractor());
        return fragment;
    }

    /**
     * Each call builds a new parser and a new deserializer. Both use the model converter, not the
     * default jsonConverter.
     */
    private JsonParser getJsonParser() {
        return new JsonParser(getSellingUnitMutationContextDeserializer());
    }

    private OrderLineArticleBundleItemView injectOrderLineArticleBundleItemView2(OrderLineArticleBundleItemView view) {
        OrderLineArticleBundleItemViewInjector.injectImageLoader(view, imageLoader.get());
        OrderLineArticleBundleItemViewInjector.injectScreenTracker(view, screenTracker.get());
        return view;
    }

    /**
     * Unscoped: each call builds a new ContactUseCase over the shared user, contact and settings
     * repositories.
     */
    private ContactUseCase getContactUseCase() {
        return new ContactUseCase(userRepository.get(), contactRepository.get(), settingsRepository.get());
    }

    private OrderLineArticleBundleView injectOrderLineArticleBundleView2(OrderLineArticleBundleView view) {
        OrderLineArticleBundleViewInjector.injectQuantityFormatter(view, quantityFormatter.get());
        // Each view gets its own NumberFormatter. It does not come from a provider.
        OrderLineArticleBundleViewInjector.injectNumberFormatter(view, new NumberFormatter());
        return view;
    }

    /**
     * Builds a new Navigator on every call, so each injected screen, view and handler gets its own
     * Navigator over the shared context, screen tracker, link repository and config provider. The
     * link repository is assigned near the end of initialize, so this method works only after
     * construction.
     */
    private Navigator getNavigator() {
        return new Navigator(context.get(), screenTracker.get(), linkRepository.get(), configProvider.get());
    }

    private OrderLineArticleView injectOrderLineArticleView2(OrderLineArticleView view) {
        OrderLineArticleViewInjector.injectQuantityFormatter(view, quantityFormatter.get());
        OrderLineArticleViewInjector.injectImageLoader(view, imageLoader.get());
        OrderLineArticleViewInjector.injectNumberFormatter(view, new NumberFormatter());
        OrderLineArticleViewInjector.injectScreenTracker(view, screenTracker.get());
        return view;
    }

    /**
     * A new formatter per call, over the shared config provider.
     */
    private DeliveryStatusFormatter getDeliveryStatusFormatter() {
        return new DeliveryStatusFormatter(configProvider.get());
    }

    private OrderRatingView injectOrderRatingView2(OrderRatingView view) {
        OrderRatingViewInjector.injectAnalyticsTracker(view, analyticsTracker.get());
        return view;
    }

    /**
     * A new map is built on every call, so every ViewModelFactory owns its own map, but all maps
     * hold the same provider fields.
     */
    private Map<Class<? extends ViewModel>, Provider<ViewModel>> getViewModelProviderMap() {
        // Each entry maps a ViewModel class to the unscoped provider set up in initialize, so
        // every lookup through this map builds a new view model. The raw (Provider) casts are
        // needed because under Java generics a Provider<BasketViewModel> is not a
        // Provider<ViewModel>. The casts also hide any mismatch, so a key class and its provider
        // must name the same type. The 15 is the expected size and matches the 15 put calls.
        // Adding a view model means adding a put here, bumping the count, and creating its
        // provider in initialize.
        return MapBuilder.<Class<? extends ViewModel>, Provider<ViewModel>>newMapBuilder(15).put(BasketViewModel.class, (Provider) basketViewModel)
                .put(DeliverySlotViewModel.class, (Provider) deliverySlotViewModel).put(CheckoutViewModel.class, (Provider) checkoutViewModel).put(ConsentViewModel.class, (Provider) consentViewModel).put(ConsentTopicViewModel.class, (Provider) consentTopicViewModel).put(FaqViewModel.class, (Provider) faqViewModel)
                .put(GroceryReminderViewModel.class, (Provider) groceryReminderViewModel).put(MaintenanceViewModel.class, (Provider) maintenanceViewModel).put(ArticleDetailsViewModel.class, (Provider) articleDetailsViewModel).put(OrderConfirmationViewModel.class, (Provider) orderConfirmationViewModel).put(PageViewModel.class, (Provider) pageViewModel)
                .put(PhoneVerificationViewModel.class, (Provider) phoneVerificationViewModel).put(ProductSheetViewModel.class, (Provider) productSheetViewModel).put(SearchViewModel.class, (Provider) searchViewModel).put(TabNavigationViewModel.class, (Provider) tabNavigationViewModel).build();
    }

    private OrdersFragment injectOrdersFragment2(OrdersFragment fragment) {
        BaseFragmentInjector.injectNavigator(fragment, getNavigator());
        BaseScreenFragmentInjector.injectScreenTracker(fragment, screenTracker.get());
        BaseScreenFragmentInjector.injectConfigProvider(fragment, configProvider.get());
        return fragment;
    }

    /**
     * Each call builds a new interactor over a new UserSettingsRepository, so screens do not share
     * an interactor.
     */
    private UserSettingsInteractor getUserSettingsInteractor() {
        return new UserSettingsInteractor(getUserSettingsRepository());
    }

    /**
     * The sheet base supplies only the config provider, with no screen tracker from the base. The
     * same holds for the other sheet fragments.
     */
    private ProductSheetFragment injectProductSheetFragment2(ProductSheetFragment fragment) {
        BaseFragmentInjector.injectNavigator(fragment, getNavigator());
        BaseSheetFragmentInjector.injectConfigProvider(fragment, configProvider.get());
        ProductSheetFragmentInjector.injectViewModelFactory(fragment, getViewModelFactory());
        return fragment;
    }

    /**
     * Reads the model converter. A separate deserializer is made per call.
     */
    private SellingUnitMutationContextDeserializer getSellingUnitMutationContextDeserializer() {
        return new SellingUnitMutationContextDeserializer(modelJsonConverter.get());
    }

    private PMLContainerView injectPMLContainerView2(PMLContainerView view) {
        PMLContainerViewInjector.injectAnalyticsTracker(view, analyticsTracker.get());
        return view;
    }

    /**
     * Built by constructor on every call, so each splash or waitlist activity gets its own
     * LaunchUseCase.
     */
    private LaunchUseCase getLaunchUseCase() {
        return new LaunchUseCase(userRepository.get(), configRepository.get(), configProvider.get(), settingsRepository.get(), reminderRepository.get(), context.get());
    }

    /**
     * Gets no navigator, only the view model factory and the config provider.
     */
    private PageDialogFragment injectPageDialogFragment2(PageDialogFragment fragment) {
        PageDialogFragmentInjector.injectViewModelFactory(fragment, getViewModelFactory());
        PageDialogFragmentInjector.injectConfigProvider(fragment, configProvider.get());
        return fragment;
    }

    /**
     * Built by constructor with the same three dependencies as the factory in initialize, and the
     * argument order matches.
     */
    private UserSettingsRepository getUserSettingsRepository() {
        return new UserSettingsRepository(settingsRepository.get(), userSettingsDao.get(), sharedPreferences.get());
    }

    private PageFusionFragment injectPageFusionFragment2(PageFusionFragment fragment) {
        BaseFragmentInjector.injectNavigator(fragment, getNavigator());
        BaseScreenFragmentInjector.injectScreenTracker(fragment, screenTracker.get());
        BaseScreenFragmentInjector.injectConfigProvider(fragment, configProvider.get());
        PageFusionFragmentInjector.injectViewModelFactory(fragment, getViewModelFactory());
        return fragment;
    }

    /**
     * Each call returns a new factory. Every fragment and activity that takes one gets its own
     * factory over the shared providers.
     */
    private ViewModelFactory getViewModelFactory() {
        return new ViewModelFactory(getViewModelProviderMap());
    }

    private DeliveryOverviewView injectDeliveryOverviewView2(DeliveryOverviewView view) {
        DeliveryOverviewViewInjector.injectLocale(view, AppModuleLocaleFactory.provideLocale(appModule));
        DeliveryOverviewViewInjector.injectScreenTracker(view, screenTracker.get());
        DeliveryOverviewViewInjector.injectDateFormatter(view, dateFormatter.get());
        return view;
    }

    // Builds the providers of the whole object graph, in dependency order.
    private void initialize(AnalyticsModule analyticsModule, AppModule appModule, ScreenTrackingModule screenTrackingModule, SchedulerModule schedulerModule, UseCaseModule useCaseModule, RepositoryModule repositoryModule, CartEventModule cartEventModule, AppStateModule appStateModule, JsonModule jsonModule,
            ImageModule imageModule, AppInfoModule appInfoModule, ScreenEventModule screenEventModule, StartupModule startupModule, NetworkModule networkModule, DatabaseModule databaseModule, PreferencesModule preferencesModule, DateFormatterModule dateFormatterModule, SearchModule searchModule,
            ThreadingModule threadingModule, DisplayFormattingModule displayFormattingModule, TextFormatterModule textFormatterModule) {
        // Each field is read when it is passed to a create call, so the factory keeps whatever the
        // field held at that moment. A field must therefore be assigned on an earlier line than
        // any call that passes it on. If a line moves above one of its dependencies, the factory
        // receives null, and nothing fails until the first get() on that binding. The context goes
        // first because most of the graph reads it.
        context = DoubleCheck.provider(AppModuleContextFactory.create(appModule));
        schedulerProvider = DoubleCheck.provider(SchedulerModuleProviderFactory.create(schedulerModule));
        // The SharedPreferences provider is assigned inline and is scoped, so everything that
        // reads preferences shares one instance. Session storage, settings, device, reminder,
        // local settings and the user settings repository all read it, so this line must stay
        // above them. The preference store itself is unscoped: each get() makes a new store over
        // that same SharedPreferences.
        preferenceStore = PreferenceStoreFactory.create(sharedPreferences = DoubleCheck.provider(PreferencesModuleFactory.create(preferencesModule, context)), context);
        appInfo = DoubleCheck.provider(AppInfoModuleFactory.create(appInfoModule));
        jsonConverter = DoubleCheck.provider(JsonModuleDefaultConverterFactory.create(jsonModule));
        application = DoubleCheck.provider(AppModuleApplicationFactory.create(appModule));
        // The chained assignment stores the scoped provider in its field and keeps a local handle
        // for the next call. Both point at the same DoubleCheck, so they yield one instance.
        // Session storage is an unscoped factory over the shared preferences and the default JSON
        // converter, which is why both must be assigned before this line.
        Provider sessionManagerProvider = sessionManager = DoubleCheck.provider(AppModuleSessionManagerFactory.create(appModule, sessionStorage = SessionStorageFactory.create(sharedPreferences, jsonConverter)));
        // The app state observer needs the session manager, and the settings repository on the
        // next line needs the observer. The chain runs preferences, then session storage, then
        // session manager, then observer, then settings, and cannot be reordered.
        Provider appStateObserverProvider = appStateObserver = DoubleCheck.provider(AppStateModuleFactory.create(appStateModule, application, sessionManagerProvider, appInfo));
        settingsRepository = DoubleCheck.provider(AppModuleSettingsRepositoryFactory.create(appModule, context, appInfo, sharedPreferences, jsonConverter, appStateObserverProvider));
        deviceRepository = DoubleCheck.provider(AppModuleDeviceRepositoryFactory.create(appModule, context, sharedPreferences));
        Provider executorServiceProvider = executorService = DoubleCheck.provider(ThreadingModuleExecutorFactory.create(threadingModule));
        apiClient = DoubleCheck.provider(AppModuleApiClientFactory.create(appModule, context, schedulerProvider, executorServiceProvider));
        // The database is assigned inline and is scoped, so the user settings DAO here and the
        // article DAO further down come from one database instance. The article DAO line must stay
        // below this one.
        Provider userSettingsDaoProvider = userSettingsDao = DoubleCheck.provider(DatabaseModuleUserSettingsDaoFactory.create(databaseModule, database = DoubleCheck.provider(DatabaseModuleDatabaseFactory.create(databaseModule, context))));
        // Unscoped: each get() builds a new UserSettingsRepository over the shared settings
        // repository, DAO and preferences. getUserSettingsRepository builds another one by
        // constructor with the same three dependencies.
        userSettingsRepository = UserSettingsRepositoryFactory.create(settingsRepository, userSettingsDaoProvider, sharedPreferences);
        Provider firebaseMessagingProvider = firebaseMessaging = DoubleCheck.provider(AppModuleFirebaseMessagingFactory.create(appModule, context));
        // The user repository needs the preference store, settings, device repository, API client,
        // user settings and Firebase messaging, all assigned above. The config provider, crash
        // reporter, analytics tracker and several use cases read it, so it must come before them.
        userRepository = DoubleCheck.provider(RepositoryModuleUserRepositoryFactory.create(repositoryModule, context, schedulerProvider, preferenceStore, settingsRepository, deviceRepository, apiClient, userSettingsRepository, firebaseMessagingProvider));
        // The field is typed as a plain Provider, but ConfigProvider's factory takes the concrete
        // LocalSettingsFactory, so the new factory is cast back to that type. The cast holds only
        // while this binding stays unscoped. Wrapping it in DoubleCheck.provider would store a
        // DoubleCheck instead, and this cast would throw ClassCastException while the component is
        // being built.
        LocalSettingsFactory localSettingsFactory = (LocalSettingsFactory) (localSettings = LocalSettingsFactory.create(sharedPreferences));
        // The config provider depends on the user repository. The cart manager, screen tracker and
        // many injections read it, so it must stay above those lines.
        configProvider = DoubleCheck.provider(RepositoryModuleConfigProviderFactory.create(repositoryModule, userRepository, localSettingsFactory));
        Provider cartEventRepositoryProvider = cartEventRepository = DoubleCheck.provider(CartEventModuleFactory.create(cartEventModule, schedulerProvider));
        // The cart manager needs the config provider and the cart event repository, which is why
        // it sits after both.
        cartManager = DoubleCheck.provider(RepositoryModuleCartManagerFactory.create(repositoryModule, settingsRepository, apiClient, executorService, schedulerProvider, context, configProvider, cartEventRepositoryProvider));
        // Same cast-back as for local settings, and it needs the locale binding to stay an
        // unwrapped factory. The locale is not cached: every get() asks the module again.
        AppModuleLocaleFactory localeFactory = (AppModuleLocaleFactory) (locale = AppModuleLocaleFactory.create(appModule));
        analyticsEventSender = AnalyticsEventSenderFactory.create(context, localeFactory, settingsRepository, executorService);
        // Same cast-back rule: analyticsConfig must stay an unwrapped factory for this line to
        // work.
        AnalyticsModuleConfigFactory analyticsConfigFactory = (AnalyticsModuleConfigFactory) (analyticsConfig = AnalyticsModuleConfigFactory.create(analyticsModule));
        // The analytics tracker reads the user repository, the unscoped event sender and the
        // config. The checkout manager, screen tracker, analytics interceptor and most view models
        // take it, so it must stay above them.
        Provider analyticsTrackerProvider = analyticsTracker = DoubleCheck.provider(AnalyticsModuleTrackerFactory.create(analyticsModule, analyticsEventSender, analyticsConfigFactory, userRepository));
        checkoutManager = DoubleCheck.provider(RepositoryModuleCheckoutManagerFactory.create(repositoryModule, schedulerProvider, apiClient, analyticsTrackerProvider));
        consentRepository = DoubleCheck.provider(RepositoryModuleConsentRepositoryFactory.create(repositoryModule, apiClient));
        deliveryRepository = DoubleCheck.provider(RepositoryModuleDeliveryRepositoryFactory.create(repositoryModule, apiClient, schedulerProvider));
        orderRepository = DoubleCheck.provider(RepositoryModuleOrderRepositoryFactory.create(repositoryModule, apiClient));
        orderUpdateNotifier = DoubleCheck.provider(RepositoryModuleOrderUpdateNotifierFactory.create(repositoryModule, schedulerProvider));
        reminderRepository = DoubleCheck.provider(RepositoryModuleReminderRepositoryFactory.create(repositoryModule, apiClient, sharedPreferences, jsonConverter));
        deliverySlotRepository = DoubleCheck.provider(RepositoryModuleDeliverySlotRepositoryFactory.create(repositoryModule, apiClient));
        Provider articleDaoProvider = articleDao = DoubleCheck.provider(DatabaseModuleArticleDaoFactory.create(databaseModule, database));
        // The article local source is an unscoped factory assigned inline. It reads settings and
        // both DAOs, so it cannot move above the article DAO line.
        articleRepository = DoubleCheck.provider(RepositoryModuleArticleRepositoryFactory.create(repositoryModule, articleLocalSource = ArticleLocalSourceFactory.create(settingsRepository, articleDaoProvider, userSettingsDao), ArticleMapperFactory.create(), apiClient));
        // The dispatcher provider is scoped and read by every view model below, so it must stay
        // above them.
        Provider dispatchers = dispatcherProvider = DoubleCheck.provider(ThreadingModuleDispatcherFactory.create(threadingModule));
        articleUseCase = DoubleCheck.provider(UseCaseModuleArticleUseCaseFactory.create(useCaseModule, articleRepository, cartManager, dispatchers));
        searchHelper = DoubleCheck.provider(SearchModuleFactory.create(searchModule));
        crashReporter = DoubleCheck.provider(AppModuleCrashReporterFactory.create(appModule, userRepository));
        // The date formatter is scoped but receives the unscoped locale factory from above. It
        // therefore needs that line to run first.
        dateFormatter = DoubleCheck.provider(DateFormatterModuleFactory.create(dateFormatterModule, locale));
        modelJsonConverter = DoubleCheck.provider(JsonModuleModelConverterFactory.create(jsonModule));
        screenEventBus = DoubleCheck.provider(ScreenEventModuleFactory.create(screenEventModule));
        developmentEnvironment = DoubleCheck.provider(RepositoryModuleDevelopmentEnvironmentFactory.create(repositoryModule));
        productionEnvironment = DoubleCheck.provider(RepositoryModuleProductionEnvironmentFactory.create(repositoryModule));
        stagingEnvironment = DoubleCheck.provider(RepositoryModuleStagingEnvironmentFactory.create(repositoryModule));
        pageRepository = DoubleCheck.provider(RepositoryModulePageRepositoryFactory.create(repositoryModule, apiClient));
        // The config repository needs the session manager and the API client. The screen tracker
        // on the next line reads it through this local handle.
        Provider configRepositoryProvider = configRepository = DoubleCheck.provider(RepositoryModuleConfigRepositoryFactory.create(repositoryModule, apiClient, sessionManager));
        // The screen tracker sits this late because it needs the analytics tracker, page
        // repository, config repository, dispatcher provider and config provider. Almost every
        // injection method reads it, which is fine because those run only after construction.
        screenTracker = DoubleCheck.provider(ScreenTrackingModuleFactory.create(screenTrackingModule, analyticsTracker, pageRepository, configRepositoryProvider, dispatcherProvider, configProvider));
        // The deserializer is assigned inline and read by the JsonParser factory, and the parser
        // factory is cast back for the notification use case below. Both must stay unscoped for
        // the cast to hold. Every get() builds a new parser over a new deserializer, and both sit
        // on the scoped model converter, not the default one.
        JsonParserFactory jsonParserFactory = (JsonParserFactory) (jsonParser = JsonParserFactory.create(sellingUnitMutationContextDeserializer = SellingUnitMutationContextDeserializer_Factory.create(modelJsonConverter)));
        // Unscoped: each get() builds a new NotificationUseCase. The basket and page view models
        // and the startup coordinator each read it through this factory.
        notificationUseCase = UseCaseModuleNotificationUseCaseFactory.create(useCaseModule, context, orderUpdateNotifier, cartManager, analyticsTracker, schedulerProvider, jsonParserFactory);
        // The cache converter is a third scoped JsonConverter, separate from the default and model
        // converters. The three are told apart only by their field and factory. The page cache
        // over it is unscoped.
        pageCache = PageCacheFactory.create(cacheJsonConverter = DoubleCheck.provider(JsonModuleCacheConverterFactory.create(jsonModule)));
        // The navigation handler is scoped and assigned inline. The error and maintenance
        // interceptors and the application injection all use this one instance. The listener
        // wrapping it is unscoped.
        navigationListener = AppModuleNavigationListenerFactory.create(appModule, navigationHandler = DoubleCheck.provider(AppModuleNavigationHandlerFactory.create(appModule)));
        // Same cast-back rule: the page serializer stays an unwrapped factory so the startup
        // coordinator can take it as PageSerializerFactory.
        PageSerializerFactory pageSerializerFactory = (PageSerializerFactory) (pageSerializer = PageSerializerFactory.create(jsonConverter));
        // The startup coordinator takes the widest set of dependencies, so it has to come after
        // all of them. Moving it up would hand nulls to its factory.
        startupCoordinator = DoubleCheck.provider(StartupModuleFactory.create(startupModule, application, appInfo, settingsRepository, deviceRepository, notificationUseCase, orderRepository, pageCache, analyticsTracker, navigationListener, screenTracker, pageSerializerFactory, appStateObserver));
        // NumberFormatterFactory.create() is called separately here and for the text formatter, so
        // each of the two formatters gets its own number formatter source.
        badgeFormatter = DoubleCheck.provider(DisplayFormattingModuleBadgeFormatterFactory.create(displayFormattingModule, NumberFormatterFactory.create()));
        httpCache = DoubleCheck.provider(NetworkModuleCacheFactory.create(networkModule, context));
        headerInterceptor = DoubleCheck.provider(NetworkModuleHeaderInterceptorFactory.create(networkModule, context, settingsRepository, deviceRepository));
        loggingInterceptor = DoubleCheck.provider(NetworkModuleLoggingInterceptorFactory.create(networkModule));
        sessionInterceptor = DoubleCheck.provider(NetworkModuleSessionInterceptorFactory.create(networkModule, settingsRepository));
        analyticsInterceptor = DoubleCheck.provider(NetworkModuleAnalyticsInterceptorFactory.create(networkModule, analyticsTracker));
        errorInterceptor = DoubleCheck.provider(NetworkModuleErrorInterceptorFactory.create(networkModule, navigationHandler));
        maintenanceInterceptor = DoubleCheck.provider(NetworkModuleMaintenanceInterceptorFactory.create(networkModule, navigationHandler));
        Provider sentryInterceptorProvider = sentryOkHttpInterceptor = DoubleCheck.provider(NetworkModuleSentryInterceptorFactory.create(networkModule));
        // The client is built from the cache and the seven interceptors above. All of them are
        // scoped, so any reader of an interceptor shares the same instance the client uses. Every
        // interceptor line must stay above this one.
        okHttpClient = DoubleCheck.provider(NetworkModuleOkHttpClientFactory.create(networkModule, httpCache, headerInterceptor, loggingInterceptor, sessionInterceptor, analyticsInterceptor, errorInterceptor, maintenanceInterceptor, sentryInterceptorProvider));
        linkRepository = DoubleCheck.provider(RepositoryModuleLinkRepositoryFactory.create(repositoryModule, apiClient));
        // View model providers are bare factories, so every get() builds a fresh view model. These
        // are the providers placed into getViewModelProviderMap.
        basketViewModel = BasketViewModelFactory.create(notificationUseCase, dispatcherProvider);
        // The delivery slot use case is scoped and assigned inline inside this view model call.
        // The page view model, the tab navigation view model and injectDeliveryFragment2 read the
        // field later, so this line must stay above them.
        deliverySlotViewModel = DeliverySlotViewModelFactory.create(deliverySlotUseCase = DoubleCheck.provider(UseCaseModuleDeliverySlotUseCaseFactory.create(useCaseModule, userRepository, cartManager, deliverySlotRepository)), cartManager, dispatcherProvider);
        checkoutViewModel = CheckoutViewModelFactory.create(checkoutManager, schedulerProvider, analyticsTracker, dispatcherProvider);
        consentViewModel = ConsentViewModelFactory.create(consentRepository, jsonConverter, analyticsTracker, dispatcherProvider);
        consentTopicViewModel = ConsentTopicViewModelFactory.create(consentRepository, analyticsTracker, dispatcherProvider);
        // The FAQ repository is scoped and assigned inline. Only the FAQ view model reads it.
        faqViewModel = FaqViewModelFactory.create(faqRepository = DoubleCheck.provider(RepositoryModuleFaqRepositoryFactory.create(repositoryModule, apiClient)), analyticsTracker, dispatcherProvider);
        groceryReminderViewModel = GroceryReminderViewModelFactory.create(analyticsTracker, reminderRepository, dispatcherProvider);
        maintenanceViewModel = MaintenanceViewModelFactory.create(configRepository, dispatcherProvider);
        articleDetailsViewModel = ArticleDetailsViewModelFactory.create(articleUseCase, dispatcherProvider);
        orderConfirmationViewModel = OrderConfirmationViewModelFactory.create(analyticsTracker, userRepository, articleRepository, dispatcherProvider);
        // Same cast-back rule for the page parser. It reads the model converter, which must
        // already be assigned above.
        PageParserFactory pageParserFactory = (PageParserFactory) (pageParser = PageParserFactory.create(modelJsonConverter));
        pageViewModel = PageViewModelFactory.create(notificationUseCase, cartManager, deliveryRepository, deliverySlotUseCase, pageParserFactory, dispatcherProvider);
        phoneVerificationViewModel = PhoneVerificationViewModelFactory.create(userRepository, analyticsTracker, dispatcherProvider);
        productSheetViewModel = ProductSheetViewModelFactory.create(articleUseCase, dispatcherProvider);
        // The search history repository is scoped and assigned inline. Only the search view model
        // reads it.
        searchViewModel = SearchViewModelFactory.create(searchHistoryRepository = DoubleCheck.provider(RepositoryModuleSearchHistoryRepositoryFactory.create(repositoryModule)), dispatcherProvider);
        // Same cast-back rule. getLaunchUseCase builds its LaunchUseCase with the constructor
        // directly, passing the same six dependencies in the same order. A change to one path
        // should be matched in the other.
        LaunchUseCaseFactory launchUseCaseFactory = (LaunchUseCaseFactory) (launchUseCase = LaunchUseCaseFactory.create(userRepository, configRepository, configProvider, settingsRepository, reminderRepository, context));
        // The tab navigation view model needs the launch use case factory cast back above and the
        // delivery slot use case assigned earlier, so it must follow both.
        tabNavigationViewModel = TabNavigationViewModelFactory.create(checkoutManager, consentRepository, deliveryRepository, reminderRepository, launchUseCaseFactory, deliverySlotUseCase, dispatcherProvider);
        // Nothing in initialize reads the four bindings from here down. Only the injection methods
        // and getters read them, so they can stay at the end.
        imageLoader = DoubleCheck.provider(ImageModuleFactory.create(imageModule, context, appStateObserver));
        textFormatter = DoubleCheck.provider(TextFormatterModuleFactory.create(textFormatterModule, context, NumberFormatterFactory.create()));
        contactRepository = DoubleCheck.provider(RepositoryModuleContactRepositoryFactory.create(repositoryModule, apiClient));
        quantityFormatter = DoubleCheck.provider(DisplayFormattingModuleQuantityFormatterFactory.create(displayFormattingModule));
    }

    private OrderUpdateNotifier injectOrderUpdateNotifier2(OrderUpdateNotifier notifier) {
        OrderUpdateNotifierInjector.injectOrderRepository(notifier, orderRepository.get());
        return notifier;
    }

    /**
     * The screen tracker and image loader come from ArticleListFragment's own injector, not from
     * BaseScreenFragment.
     */
    private ArticleListFragment injectArticleListFragment2(ArticleListFragment fragment) {
        BaseFragmentInjector.injectNavigator(fragment, getNavigator());
        ArticleListFragmentInjector.injectScreenTracker(fragment, screenTracker.get());
        ArticleListFragmentInjector.injectImageLoader(fragment, imageLoader.get());
        return fragment;
    }

    private PhoneNumberFragment injectPhoneNumberFragment2(PhoneNumberFragment fragment) {
        BaseFragmentInjector.injectNavigator(fragment, getNavigator());
        BaseScreenFragmentInjector.injectScreenTracker(fragment, screenTracker.get());
        BaseScreenFragmentInjector.injectConfigProvider(fragment, configProvider.get());
        PhoneNumberFragmentInjector.injectUserRepository(fragment, userRepository.get());
        return fragment;
    }

    private AddProductToDeliveryView injectAddProductToDeliveryView2(AddProductToDeliveryView view) {
        AddProductToDeliveryViewInjector.injectDateFormatter(view, dateFormatter.get());
        AddProductToDeliveryViewInjector.injectScreenTracker(view, screenTracker.get());
        return view;
    }

    private PhoneVerificationActivity injectPhoneVerificationActivity2(PhoneVerificationActivity activity) {
        BaseActivityInjector.injectSchedulerProvider(activity, schedulerProvider.get());
        BaseActivityInjector.injectScreenTracker(activity, screenTracker.get());
        BaseActivityInjector.injectSettingsRepository(activity, settingsRepository.get());
        BaseActivityInjector.injectConfigProvider(activity, configProvider.get());
        BaseActivityInjector.injectUserRepository(activity, userRepository.get());
        BaseActivityInjector.injectNavigator(activity, getNavigator());
        return activity;
    }

    /**
     * Goes through ArticleListFragmentInjector for the list members first, then adds its own
     * analytics tracker.
     */
    private AlternativeCategoryFragment injectAlternativeCategoryFragment2(AlternativeCategoryFragment fragment) {
        BaseFragmentInjector.injectNavigator(fragment, getNavigator());
        ArticleListFragmentInjector.injectScreenTracker(fragment, screenTracker.get());
        ArticleListFragmentInjector.injectImageLoader(fragment, imageLoader.get());
        AlternativeCategoryFragmentInjector.injectAnalyticsTracker(fragment, analyticsTracker.get());
        return fragment;
    }

    private PhoneVerificationFragment injectPhoneVerificationFragment2(PhoneVerificationFragment fragment) {
        BaseFragmentInjector.injectNavigator(fragment, getNavigator());
        BaseScreenFragmentInjector.injectScreenTracker(fragment, screenTracker.get());
        BaseScreenFragmentInjector.injectConfigProvider(fragment, configProvider.get());
        PhoneVerificationFragmentInjector.injectViewModelFactory(fragment, getViewModelFactory());
        return fragment;
    }

    /**
     * Uses the screen fragment base members, unlike the category variant, and receives the scoped
     * cart manager.
     */
    private AlternativeSublistFragment injectAlternativeSublistFragment2(AlternativeSublistFragment fragment) {
        BaseFragmentInjector.injectNavigator(fragment, getNavigator());
        BaseScreenFragmentInjector.injectScreenTracker(fragment, screenTracker.get());
        BaseScreenFragmentInjector.injectConfigProvider(fragment, configProvider.get());
        AlternativeSublistFragmentInjector.injectCartManager(fragment, cartManager.get());
        return fragment;
    }

    /**
     * If nothing read them earlier, the get() calls here build the startup coordinator and
     * OkHttpClient together with their whole dependency trees. This injection is then where most
     * singletons first come into being.
     */
    private PicnicApplication injectPicnicApplication2(PicnicApplication application) {
        PicnicApplicationInjector.injectCrashReporter(application, crashReporter.get());
        PicnicApplicationInjector.injectAnalyticsTracker(application, analyticsTracker.get());
        PicnicApplicationInjector.injectSchedulerProvider(application, schedulerProvider.get());
        PicnicApplicationInjector.injectUserRepository(application, userRepository.get());
        PicnicApplicationInjector.injectAppStateObserver(application, appStateObserver.get());
        PicnicApplicationInjector.injectStartupCoordinator(application, startupCoordinator.get());
        PicnicApplicationInjector.injectSettingsRepository(application, settingsRepository.get());
        PicnicApplicationInjector.injectSessionManager(application, sessionManager.get());
        PicnicApplicationInjector.injectAppInfo(application, appInfo.get());
        PicnicApplicationInjector.injectNavigationHandler(application, navigationHandler.get());
        // In this file the application is the only receiver of the OkHttpClient.
        PicnicApplicationInjector.injectOkHttpClient(application, okHttpClient.get());
        PicnicApplicationInjector.injectJsonConverter(application, jsonConverter.get());
        return application;
    }

    private AlternativesBottomSheet injectAlternativesBottomSheet2(AlternativesBottomSheet sheet) {
        BaseFragmentInjector.injectNavigator(sheet, getNavigator());
        BaseSheetFragmentInjector.injectConfigProvider(sheet, configProvider.get());
        AlternativesBottomSheetInjector.injectImageLoader(sheet, imageLoader.get());
        AlternativesBottomSheetInjector.injectTextFormatter(sheet, textFormatter.get());
        AlternativesBottomSheetInjector.injectScreenTracker(sheet, screenTracker.get());
        return sheet;
    }

    private PicnicGcmListenerService injectPicnicGcmListenerService2(PicnicGcmListenerService service) {
        PicnicGcmListenerServiceInjector.injectUserRepository(service, userRepository.get());
        return service;
    }

    private ArticleIssueResolutionItemView injectArticleIssueResolutionItemView2(ArticleIssueResolutionItemView view) {
        ArticleIssueResolutionItemViewInjector.injectScreenTracker(view, screenTracker.get());
        ArticleIssueResolutionItemViewInjector.injectImageLoader(view, imageLoader.get());
        ArticleIssueResolutionItemViewInjector.injectConfigProvider(view, configProvider.get());
        return view;
    }

    private PicnicWebView injectPicnicWebView2(PicnicWebView view) {
        PicnicWebViewInjector.injectAppInfo(view, appInfo.get());
        PicnicWebViewInjector.injectSettingsRepository(view, settingsRepository.get());
        return view;
    }

    /**
     * Same six members as the concrete activities above, for any BaseActivity injected directly.
     */
    private BaseActivity injectBaseActivity2(BaseActivity activity) {
        BaseActivityInjector.injectSchedulerProvider(activity, schedulerProvider.get());
        BaseActivityInjector.injectScreenTracker(activity, screenTracker.get());
        BaseActivityInjector.injectSettingsRepository(activity, settingsRepository.get());
        BaseActivityInjector.injectConfigProvider(activity, configProvider.get());
        BaseActivityInjector.injectUserRepository(activity, userRepository.get());
        BaseActivityInjector.injectNavigator(activity, getNavigator());
        return activity;
    }

    private PrivacySettingsFragment injectPrivacySettingsFragment2(PrivacySettingsFragment fragment) {
        BaseFragmentInjector.injectNavigator(fragment, getNavigator());
        BaseScreenFragmentInjector.injectScreenTracker(fragment, screenTracker.get());
        BaseScreenFragmentInjector.injectConfigProvider(fragment, configProvider.get());
        PrivacySettingsFragmentInjector.injectUserSettingsInteractor(fragment, getUserSettingsInteractor());
        return fragment;
    }

    /**
     * Only the navigator, which is all BaseFragment takes.
     */
    private BaseFragment injectBaseFragment2(BaseFragment fragment) {
        BaseFragmentInjector.injectNavigator(fragment, getNavigator());
        return fragment;
    }

    private RichTextView injectRichTextView2(RichTextView view) {
        RichTextViewInjector.injectJsonConverter(view, jsonConverter.get());
        RichTextViewInjector.injectScreenTracker(view, screenTracker.get());
        RichTextViewInjector.injectNavigator(view, getNavigator());
        return view;
    }

    /**
     * Receives only the view model factory, with no navigator.
     */
    private BasketSheetFragment injectBasketSheetFragment2(BasketSheetFragment fragment) {
        BasketSheetFragmentInjector.injectViewModelFactory(fragment, getViewModelFactory());
        return fragment;
    }

    private ProfileFragment injectProfileFragment2(ProfileFragment fragment) {
        BaseFragmentInjector.injectNavigator(fragment, getNavigator());
        BaseScreenFragmentInjector.injectScreenTracker(fragment, screenTracker.get());
        BaseScreenFragmentInjector.injectConfigProvider(fragment, configProvider.get());
        ProfileFragmentInjector.injectProfileUseCase(fragment, getProfileUseCase());
        return fragment;
    }

    private BasketFragment injectBasketFragment2(BasketFragment fragment) {
        BaseFragmentInjector.injectNavigator(fragment, getNavigator());
        BaseScreenFragmentInjector.injectScreenTracker(fragment, screenTracker.get());
        BaseScreenFragmentInjector.injectConfigProvider(fragment, configProvider.get());
        BasketFragmentInjector.injectDateFormatter(fragment, dateFormatter.get());
        return fragment;
    }

    private ReturnedContainerView injectReturnedContainerView2(ReturnedContainerView view) {
        ReturnedContainerViewInjector.injectConfigProvider(view, configProvider.get());
        return view;
    }

    private BottomNavigationView injectBottomNavigationView2(BottomNavigationView view) {
        BottomNavigationViewInjector.injectBadgeFormatter(view, badgeFormatter.get());
        return view;
    }

    private SearchFragment injectSearchFragment2(SearchFragment fragment) {
        BaseFragmentInjector.injectNavigator(fragment, getNavigator());
        BaseScreenFragmentInjector.injectScreenTracker(fragment, screenTracker.get());
        BaseScreenFragmentInjector.injectConfigProvider(fragment, configProvider.get());
        SearchFragmentInjector.injectImageLoader(fragment, imageLoader.get());
        SearchFragmentInjector.injectSearchHelper(fragment, searchHelper.get());
        SearchFragmentInjector.injectViewModelFactory(fragment, getViewModelFactory());
        return fragment;
    }

    private BusinessOptionalInfoFragment injectBusinessOptionalInfoFragment2(BusinessOptionalInfoFragment fragment) {
        BaseFragmentInjector.injectNavigator(fragment, getNavigator());
        BaseScreenFragmentInjector.injectScreenTracker(fragment, screenTracker.get());
        BaseScreenFragmentInjector.injectConfigProvider(fragment, configProvider.get());
        return fragment;
    }

    /**
     * The locale is fetched from the module on each injection.
     */
    private OrderItemView injectOrderItemView2(OrderItemView view) {
        OrderItemViewInjector.injectOrderRepository(view, orderRepository.get());
        OrderItemViewInjector.injectLocale(view, AppModuleLocaleFactory.provideLocale(appModule));
        return view;
    }

    /**
     * Receives only the view model factory.
     */
    private DeliverySlotFragment injectDeliverySlotFragment2(DeliverySlotFragment fragment) {
        DeliverySlotFragmentInjector.injectViewModelFactory(fragment, getViewModelFactory());
        return fragment;
    }

    private SnackbarContainerView injectSnackbarContainerView2(SnackbarContainerView view) {
        SnackbarContainerViewInjector.injectScreenTracker(view, screenTracker.get());
        SnackbarContainerViewInjector.injectAnalyticsTracker(view, analyticsTracker.get());
        return view;
    }

    private CartManager injectCartManager2(CartManager manager) {
        // The three collaborators are passed as Lazy handles, so injecting a CartManager builds
        // none of them. Each one is resolved on its first get() and then kept. Because each handle
        // wraps the scoped provider, it yields the same singleton the rest of the graph sees.
        // CheckoutManager receives a Lazy CartManager in return, so neither injection forces the
        // other to be built first.
        CartManagerInjector.injectOrderRepository(manager, DoubleCheck.lazy(orderRepository));
        CartManagerInjector.injectOrderUpdateNotifier(manager, DoubleCheck.lazy(orderUpdateNotifier));
        CartManagerInjector.injectCheckoutManager(manager, DoubleCheck.lazy(checkoutManager));
        return manager;
    }

    /**
     * Base members first, then a new LaunchUseCase and the scoped crash reporter and tracker.
     */
    private SplashActivity injectSplashActivity2(SplashActivity activity) {
        BaseActivityInjector.injectSchedulerProvider(activity, schedulerProvider.get());
        BaseActivityInjector.injectScreenTracker(activity, screenTracker.get());
        BaseActivityInjector.injectSettingsRepository(activity, settingsRepository.get());
        BaseActivityInjector.injectConfigProvider(activity, configProvider.get());
        BaseActivityInjector.injectUserRepository(activity, userRepository.get());
        BaseActivityInjector.injectNavigator(activity, getNavigator());
        SplashActivityInjector.injectLaunchUseCase(activity, getLaunchUseCase());
        SplashActivityInjector.injectCrashReporter(activity, crashReporter.get());
        SplashActivityInjector.injectAnalyticsTracker(activity, analyticsTracker.get());
        return activity;
    }

    private CategoryTreeFragment injectCategoryTreeFragment2(CategoryTreeFragment fragment) {
        BaseFragmentInjector.injectNavigator(fragment, getNavigator());
        BaseScreenFragmentInjector.injectScreenTracker(fragment, screenTracker.get());
        BaseScreenFragmentInjector.injectConfigProvider(fragment, configProvider.get());
        return fragment;
    }

    private OrderRepository injectOrderRepository2(OrderRepository repository) {
        // The user repository is handed over lazily and built on first use, not while the order
        // repository is being injected.
        OrderRepositoryInjector.injectUserRepository(repository, DoubleCheck.lazy(userRepository));
        return repository;
    }

    private CheckoutManager injectCheckoutManager2(CheckoutManager manager) {
        // This is the other half of the cart/checkout pair. The cart manager is resolved only when
        // the checkout manager first asks for it, not during this injection.
        CheckoutManagerInjector.injectCartManager(manager, DoubleCheck.lazy(cartManager));
        return manager;
    }

    private SearchBarView injectSearchBarView2(SearchBarView view) {
        SearchBarViewInjector.injectSearchHelper(view, searchHelper.get());
        SearchBarViewInjector.injectScreenTracker(view, screenTracker.get());
        return view;
    }

    private OptionsSheetFragment injectOptionsSheetFragment2(OptionsSheetFragment fragment) {
        BaseFragmentInjector.injectNavigator(fragment, getNavigator());
        BaseSheetFragmentInjector.injectConfigProvider(fragment, configProvider.get());
        OptionsSheetFragmentInjector.injectViewModelFactory(fragment, getViewModelFactory());
        OptionsSheetFragmentInjector.injectScreenTracker(fragment, screenTracker.get());
        return fragment;
    }

    private TabNavigationActivity injectTabNavigationActivity2(TabNavigationActivity activity) {
        BaseActivityInjector.injectSchedulerProvider(activity, schedulerProvider.get());
        BaseActivityInjector.injectScreenTracker(activity, screenTracker.get());
        BaseActivityInjector.injectSettingsRepository(activity, settingsRepository.get());
        BaseActivityInjector.injectConfigProvider(activity, configProvider.get());
        BaseActivityInjector.injectUserRepository(activity, userRepository.get());
        BaseActivityInjector.injectNavigator(activity, getNavigator());
        TabNavigationActivityInjector.injectViewModelFactory(activity, getViewModelFactory());
        return activity;
    }

    /**
     * Uses its own injector for the navigator instead of BaseFragmentInjector.
     */
    private ConsentDialogFragment injectConsentDialogFragment2(ConsentDialogFragment fragment) {
        ConsentDialogFragmentInjector.injectNavigator(fragment, getNavigator());
        ConsentDialogFragmentInjector.injectViewModelFactory(fragment, getViewModelFactory());
        return fragment;
    }

    private TotalSectionView injectTotalSectionView2(TotalSectionView view) {
        TotalSectionViewInjector.injectConfigProvider(view, configProvider.get());
        return view;
    }

    private ConsentTopicHtmlActivity injectConsentTopicHtmlActivity2(ConsentTopicHtmlActivity activity) {
        BaseActivityInjector.injectSchedulerProvider(activity, schedulerProvider.get());
        BaseActivityInjector.injectScreenTracker(activity, screenTracker.get());
        BaseActivityInjector.injectSettingsRepository(activity, settingsRepository.get());
        BaseActivityInjector.injectConfigProvider(activity, configProvider.get());
        BaseActivityInjector.injectUserRepository(activity, userRepository.get());
        BaseActivityInjector.injectNavigator(activity, getNavigator());
        ConsentTopicHtmlActivityInjector.injectViewModelFactory(activity, getViewModelFactory());
        return activity;
    }

    /**
     * Like the splash activity, this gets its own new LaunchUseCase.
     */
    private WaitingInLineActivity injectWaitingInLineActivity2(WaitingInLineActivity activity) {
        BaseActivityInjector.injectSchedulerProvider(activity, schedulerProvider.get());
        BaseActivityInjector.injectScreenTracker(activity, screenTracker.get());
        BaseActivityInjector.injectSettingsRepository(activity, settingsRepository.get());
        BaseActivityInjector.injectConfigProvider(activity, configProvider.get());
        BaseActivityInjector.injectUserRepository(activity, userRepository.get());
        BaseActivityInjector.injectNavigator(activity, getNavigator());
        WaitingInLineActivityInjector.injectLaunchUseCase(activity, getLaunchUseCase());
        WaitingInLineActivityInjector.injectAnalyticsTracker(activity, analyticsTracker.get());
        return activity;
    }

    /**
     * Each public inject method delegates to its private counterpart, which fills the fields and
     * returns the same instance. The return value is dropped here.
     */
    @Override
    public void injectArticleListFragment(ArticleListFragment fragment) {
        injectArticleListFragment2(fragment);
    }

    @Override
    public void injectPageDialogFragment(PageDialogFragment fragment) {
        injectPageDialogFragment2(fragment);
    }

    /**
     * Getters backed by a scoped field return the component's single instance on every call.
     */
    @Override
    public DeliveryRepository getDeliveryRepository() {
        return deliveryRepository.get();
    }

    @Override
    public void injectPhoneNumberFragment(PhoneNumberFragment fragment) {
        injectPhoneNumberFragment2(fragment);
    }

    @Override
    public NotificationUseCase getNotificationUseCase() {
        // Calls the module's provide method directly instead of going through the
        // notificationUseCase field. It passes the current singletons and a freshly built
        // JsonParser, so each call returns a new NotificationUseCase. The arguments follow the
        // same order as the factory in initialize.
        return UseCaseModuleNotificationUseCaseFactory.provideNotificationUseCase(useCaseModule, context.get(), orderUpdateNotifier.get(), cartManager.get(), analyticsTracker.get(), schedulerProvider.get(), getJsonParser());
    }

    @Override
    public void injectEditBusinessFieldFragment(EditBusinessFieldFragment fragment) {
        injectEditBusinessFieldFragment2(fragment);
    }

    @Override
    public void injectOrderRepository(OrderRepository repository) {
        injectOrderRepository2(repository);
    }

    @Override
    public void injectArticleIssueResolutionItemView(ArticleIssueResolutionItemView view) {
        injectArticleIssueResolutionItemView2(view);
    }

    @Override
    public void injectOrderUpdateNotifier(OrderUpdateNotifier notifier) {
        injectOrderUpdateNotifier2(notifier);
    }

    @Override
    public void injectDeliveryRepository(DeliveryRepository repository) {
        injectDeliveryRepository2(repository);
    }

    @Override
    public void injectLoadingScreenFragment(LoadingScreenFragment fragment) {
        injectLoadingScreenFragment2(fragment);
    }

    @Override
    public void injectBaseFragment(BaseFragment fragment) {
        injectBaseFragment2(fragment);
    }

    @Override
    public void injectBasketFragment(BasketFragment fragment) {
        injectBasketFragment2(fragment);
    }

    @Override
    public void injectContactButtonsView(ContactButtonsView view) {
        injectContactButtonsView2(view);
    }

    @Override
    public CrashReporter getCrashReporter() {
        return crashReporter.get();
    }

    @Override
    public SettingsRepository getSettingsRepository() {
        return settingsRepository.get();
    }

    @Override
    public void injectAlternativeSublistFragment(AlternativeSublistFragment fragment) {
        injectAlternativeSublistFragment2(fragment);
    }

    @Override
    public void injectPhoneVerificationFragment(PhoneVerificationFragment fragment) {
        injectPhoneVerificationFragment2(fragment);
    }

    @Override
    public void injectOrderItemView(OrderItemView view) {
        injectOrderItemView2(view);
    }

    @Override
    public void injectBusinessOptionalInfoFragment(BusinessOptionalInfoFragment fragment) {
        injectBusinessOptionalInfoFragment2(fragment);
    }

    @Override
    public void injectSearchBarView(SearchBarView view) {
        injectSearchBarView2(view);
    }

    @Override
    public void injectCategoryTreeFragment(CategoryTreeFragment fragment) {
        injectCategoryTreeFragment2(fragment);
    }

    @Override
    public StartupCoordinator getStartupCoordinator() {
        return startupCoordinator.get();
    }

    @Override
    public void injectEntryFragment(EntryFragment fragment) {
        injectEntryFragment2(fragment);
    }

    @Override
    public SchedulerFactory getSchedulerFactory() {
        // Each call returns a new SchedulerFactory. It is not part of the provider graph.
        return new SchedulerFactory();
    }

    @Override
    public ArticleUseCase getArticleUseCase() {
        return articleUseCase.get();
    }

    @Override
    public void injectEditHouseholdFragment(EditHouseholdFragment fragment) {
        injectEditHouseholdFragment2(fragment);
    }

    @Override
    public void injectPageFusionFragment(PageFusionFragment fragment) {
        injectPageFusionFragment2(fragment);
    }

    @Override
    public void injectPicnicWebView(PicnicWebView view) {
        injectPicnicWebView2(view);
    }

    @Override
    public void injectOrderLineArticleBundleView(OrderLineArticleBundleView view) {
        injectOrderLineArticleBundleView2(view);
    }

    @Override
    public void injectGeneralGdprFragment(GeneralGDPRFragment fragment) {
        injectGeneralGDPRFragment2(fragment);
    }

    @Override
    public void injectProfileFragment(ProfileFragment fragment) {
        injectProfileFragment2(fragment);
    }

    @Override
    public ReminderRepository getReminderRepository() {
        return reminderRepository.get();
    }

    @Override
    public void injectLoggingOutScreenActivity(LoggingOutScreenActivity activity) {
        injectLoggingOutScreenActivity2(activity);
    }

    @Override
    public void injectBaseActivity(BaseActivity activity) {
        injectBaseActivity2(activity);
    }

    @Override
    public void injectWaitingInLineActivity(WaitingInLineActivity activity) {
        injectWaitingInLineActivity2(activity);
    }

    @Override
    public void injectRichTextView(RichTextView view) {
        injectRichTextView2(view);
    }

    @Override
    public void injectOrderConfirmationFragment(OrderConfirmationFragment fragment) {
        injectOrderConfirmationFragment2(fragment);
    }

    @Override
    public void injectBottomNavigationView(BottomNavigationView view) {
        injectBottomNavigationView2(view);
    }

    @Override
    public DateFormatter getDateFormatter() {
        return dateFormatter.get();
    }

    @Override
    public UserRepository getUserRepository() {
        return userRepository.get();
    }

    @Override
    public void injectAddProductToDeliveryView(AddProductToDeliveryView view) {
        injectAddProductToDeliveryView2(view);
    }

    @Override
    public void injectAlternativesBottomSheet(AlternativesBottomSheet sheet) {
        injectAlternativesBottomSheet2(sheet);
    }

    @Override
    public void injectConsentTopicHtmlActivity(ConsentTopicHtmlActivity activity) {
        injectConsentTopicHtmlActivity2(activity);
    }

    @Override
    public SchedulerProvider getSchedulerProvider() {
        return schedulerProvider.get();
    }

    @Override
    public void injectNavigationHandler(NavigationHandler handler) {
        injectNavigationHandler2(handler);
    }

    @Override
    public void injectOrderLineArticleView(OrderLineArticleView view) {
        injectOrderLineArticleView2(view);
    }

    @Override
    public void injectSearchFragment(SearchFragment fragment) {
        injectSearchFragment2(fragment);
    }

    @Override
    public void injectSplashActivity(SplashActivity activity) {
        injectSplashActivity2(activity);
    }

    @Override
    public void injectSnackbarContainerView(SnackbarContainerView view) {
        injectSnackbarContainerView2(view);
    }

    @Override
    public void injectDeliveryFragment(DeliveryFragment fragment) {
        injectDeliveryFragment2(fragment);
    }

    @Override
    public ConfigProvider getConfigProvider() {
        return configProvider.get();
    }

    @Override
    public void injectOrderRatingView(OrderRatingView view) {
        injectOrderRatingView2(view);
    }

    @Override
    public AnalyticsTracker getAnalyticsTracker() {
        return analyticsTracker.get();
    }

    @Override
    public void injectOrderLineArticleBundleItemView(OrderLineArticleBundleItemView view) {
        injectOrderLineArticleBundleItemView2(view);
    }

    @Override
    public void injectOrderConfirmationActivity(OrderConfirmationActivity activity) {
        injectOrderConfirmationActivity2(activity);
    }

    @Override
    public void injectPmlContainerView(PMLContainerView view) {
        injectPMLContainerView2(view);
    }

    @Override
    public void injectAlternativeCategoryFragment(AlternativeCategoryFragment fragment) {
        injectAlternativeCategoryFragment2(fragment);
    }

    @Override
    public Environment getEnvironment() {
        // Evaluated again on every call, starting from the current settings repository, so the
        // result can differ between calls. The three candidate environments are scoped, so
        // whichever one is returned is the same instance each time it is chosen.
        return RepositoryModuleEnvironmentFactory.provideEnvironment(repositoryModule, settingsRepository.get(), developmentEnvironment, productionEnvironment, stagingEnvironment);
    }

    @Override
    public void injectMaintenanceActivity(MaintenanceActivity activity) {
        injectMaintenanceActivity2(activity);
    }

    @Override
    public Context getContext() {
        return context.get();
    }

    @Override
    public Locale getLocale() {
        // Asks the module on every call, with no caching. The delivery, overview and order item
        // injections make the same direct call.
        return AppModuleLocaleFactory.provideLocale(appModule);
    }

    @Override
    public void injectOrdersFragment(OrdersFragment fragment) {
        injectOrdersFragment2(fragment);
    }

    @Override
    public void injectDeliveryOverviewView(DeliveryOverviewView view) {
        injectDeliveryOverviewView2(view);
    }

    @Override
    public CartManager getCartManager() {
        return cartManager.get();
    }

    @Override
    public void injectPicnicGcmListenerService(PicnicGcmListenerService service) {
        injectPicnicGcmListenerService2(service);
    }

    @Override
    public void injectOnboardingPagerFragment(OnboardingPagerFragment fragment) {
        injectOnboardingPagerFragment2(fragment);
    }

    @Override
    public void injectPhoneVerificationActivity(PhoneVerificationActivity activity) {
        injectPhoneVerificationActivity2(activity);
    }

    @Override
    public ScreenEventBus getScreenEventBus() {
        return screenEventBus.get();
    }

    @Override
    public void injectFaqFragment(FAQFragment fragment) {
        injectFAQFragment2(fragment);
    }

    @Override
    public void injectHouseholdSituationFragment(HouseholdSituationFragment fragment) {
        injectHouseholdSituationFragment2(fragment);
    }

    @Override
    public void injectWalletFragment(WalletFragment fragment) {
        injectWalletFragment2(fragment);
    }

    @Override
    public ScreenTracker getScreenTracker() {
        return screenTracker.get();
    }

    @Override
    public void injectCheckoutManager(CheckoutManager manager) {
        injectCheckoutManager2(manager);
    }

    @Override
    public void injectOptionsSheetFragment(OptionsSheetFragment fragment) {
        injectOptionsSheetFragment2(fragment);
    }

    @Override
    public JsonConverter getJsonConverter() {
        return jsonConverter.get();
    }

    @Override
    public void injectDeliverySlotFragment(DeliverySlotFragment fragment) {
        injectDeliverySlotFragment2(fragment);
    }

    @Override
    public ConsentRepository getConsentRepository() {
        return consentRepository.get();
    }

    @Override
    public void injectReturnedContainerView(ReturnedContainerView view) {
        injectReturnedContainerView2(view);
    }

    @Override
    public ExecutorService getExecutorService() {
        return executorService.get();
    }

    @Override
    public CheckoutManager getCheckoutManager() {
        return checkoutManager.get();
    }

    @Override
    public void injectConsentDialogFragment(ConsentDialogFragment fragment) {
        injectConsentDialogFragment2(fragment);
    }

    @Override
    public void injectDeliveryMapActivity(DeliveryMapActivity activity) {
        injectDeliveryMapActivity2(activity);
    }

    @Override
    public void injectPicnicApplication(PicnicApplication application) {
        injectPicnicApplication2(application);
    }

    @Override
    public void injectIntroScreenActivity(IntroScreenActivity activity) {
        injectIntroScreenActivity2(activity);
    }

    @Override
    public OrderRepository getOrderRepository() {
        return orderRepository.get();
    }

    @Override
    public AppInfo getAppInfo() {
        return appInfo.get();
    }

    @Override
    public SearchHelper getSearchHelper() {
        return searchHelper.get();
    }

    @Override
    public void injectPrivacySettingsFragment(PrivacySettingsFragment fragment) {
        injectPrivacySettingsFragment2(fragment);
    }

    @Override
    public DispatcherProvider getDispatcherProvider() {
        return dispatcherProvider.get();
    }

    @Override
    public void injectOngoingDeliveryDetailsView(OngoingDeliveryDetailsView view) {
        injectOngoingDeliveryDetailsView2(view);
    }

    @Override
    public void injectWaitlistFragment(WaitlistFragment fragment) {
        injectWaitlistFragment2(fragment);
    }

    @Override
    public void injectTotalSectionView(TotalSectionView view) {
        injectTotalSectionView2(view);
    }

    @Override
    public void injectEnvironmentSettingsFragment(EnvironmentSettingsFragment fragment) {
        injectEnvironmentSettingsFragment2(fragment);
    }

    @Override
    public void injectTabNavigationActivity(TabNavigationActivity activity) {
        injectTabNavigationActivity2(activity);
    }

    @Override
    public void injectGroceryReminderFragment(GroceryReminderFragment fragment) {
        injectGroceryReminderFragment2(fragment);
    }

    @Override
    public void injectBasketSheetFragment(BasketSheetFragment fragment) {
        injectBasketSheetFragment2(fragment);
    }

    @Override
    public void injectCartManager(CartManager manager) {
        injectCartManager2(manager);
    }

    @Override
    public void injectDeliveryDetailFragment(DeliveryDetailFragment fragment) {
        injectDeliveryDetailFragment2(fragment);
    }

    @Override
    public void injectProductSheetFragment(ProductSheetFragment fragment) {
        injectProductSheetFragment2(fragment);
    }

    /**
     * Only these three modules are kept as fields, because methods that run after construction
     * call their provide methods directly. The other modules are needed only while initialize
     * runs.
     */
    private AppComponentImpl(AnalyticsModule analyticsModule, AppModule appModule, ScreenTrackingModule screenTrackingModule, SchedulerModule schedulerModule, UseCaseModule useCaseModule, RepositoryModule repositoryModule, CartEventModule cartEventModule, AppStateModule appStateModule, JsonModule jsonModule,
            ImageModule imageModule, AppInfoModule appInfoModule, ScreenEventModule screenEventModule, StartupModule startupModule, NetworkModule networkModule, DatabaseModule databaseModule, PreferencesModule preferencesModule, DateFormatterModule dateFormatterModule, SearchModule searchModule,
            ThreadingModule threadingModule, DisplayFormattingModule displayFormattingModule, TextFormatterModule textFormatterModule) {
        this.appModule = appModule;
        this.useCaseModule = useCaseModule;
        this.repositoryModule = repositoryModule;
        initialize(analyticsModule, appModule, screenTrackingModule, schedulerModule, useCaseModule, repositoryModule, cartEventModule, appStateModule, jsonModule, imageModule, appInfoModule, screenEventModule, startupModule, networkModule, databaseModule, preferencesModule, dateFormatterModule, searchModule, threadingModule, displayFormattingModule, textFormatterModule);
    }

    public static final class Builder {
        private AnalyticsModule analyticsModule;
        private AppModule appModule;
        private ScreenTrackingModule screenTrackingModule;
        private SchedulerModule schedulerModule;
        private UseCaseModule useCaseModule;
        private RepositoryModule repositoryModule;
        private CartEventModule cartEventModule;
        private AppStateModule appStateModule;
        private JsonModule jsonModule;
        private ImageModule imageModule;
        private AppInfoModule appInfoModule;
        private ScreenEventModule screenEventModule;
        private StartupModule startupModule;
        private NetworkModule networkModule;
        private DatabaseModule databaseModule;
        private PreferencesModule preferencesModule;
        private DateFormatterModule dateFormatterModule;
        private SearchModule searchModule;
        private ThreadingModule threadingModule;
        private DisplayFormattingModule displayFormattingModule;
        private TextFormatterModule textFormatterModule;

        public Builder appModule(AppModule appModule) {
            // AppModule is the only module that can be supplied. A null argument is rejected here
            // with a NullPointerException, not later in build().
            this.appModule = Preconditions.checkNotNull(appModule);
            return this;
        }

        /**
         * Every module except AppModule falls back to a new default instance. This builder has no
         * setters for the others, so those defaults are always the ones used.
         */
        public AppComponent build() {
            if (analyticsModule == null) {
                analyticsModule = new AnalyticsModule();
            }
            // AppModule has no default. build() throws IllegalStateException when appModule(...)
            // was never called.
            Preconditions.checkBuilderRequirement(appModule, AppModule.class);
            if (screenTrackingModule == null) {
                screenTrackingModule = new ScreenTrackingModule();
            }
            if (schedulerModule == null) {
                schedulerModule = new SchedulerModule();
            }
            if (useCaseModule == null) {
                useCaseModule = new UseCaseModule();
            }
            if (repositoryModule == null) {
                repositoryModule = new RepositoryModule();
            }
            if (cartEventModule == null) {
                cartEventModule = new CartEventModule();
            }
            if (appStateModule == null) {
                appStateModule = new AppStateModule();
            }
            if (jsonModule == null) {
                jsonModule = new JsonModule();
            }
            if (imageModule == null) {
                imageModule = new ImageModule();
            }
            if (appInfoModule == null) {
                appInfoModule = new AppInfoModule();
            }
            if (screenEventModule == null) {
                screenEventModule = new ScreenEventModule();
            }
            if (startupModule == null) {
                startupModule = new StartupModule();
            }
            if (networkModule == null) {
                networkModule = new NetworkModule();
            }
            if (databaseModule == null) {
                databaseModule = new DatabaseModule();
            }
            if (preferencesModule == null) {
                preferencesModule = new PreferencesModule();
            }
            if (dateFormatterModule == null) {
                dateFormatterModule = new DateFormatterModule();
            }
            if (searchModule == null) {
                searchModule = new SearchModule();
            }
            if (threadingModule == null) {
                threadingModule = new ThreadingModule();
            }
            if (displayFormattingModule == null) {
                displayFormattingModule = new DisplayFormattingModule();
            }
            if (textFormatterModule == null) {
                textFormatterModule = new TextFormatterModule();
            }
            // Each build() creates a new component, and its scoped singletons are never shared
            // with another component.
            return new AppComponentImpl(analyticsModule, appModule, screenTrackingModule, schedulerModule, useCaseModule, repositoryModule, cartEventModule, appStateModule, jsonModule, imageModule, appInfoModule, screenEventModule, startupModule, networkModule, databaseModule, preferencesModule, dateFormatterModule, searchModule, threadingModule, displayFormattingModule, textFormatterModule);
        }

        /**
         * Private, so builder() is the only way to obtain a Builder.
         */
        private Builder() {}
    }
}
