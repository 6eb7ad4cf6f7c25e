/*
 * Declares, as one interface, a long run of methods that each take an already-created screen,
 * view, service or helper as their only argument and return nothing. These are followed by methods
 * and properties that hand out shared objects such as trackers, repositories, schedulers, a Gson
 * instance and an ExecutorService. Nothing here builds anything: an implementation of AppComponent
 * supplies the behaviour, and a caller picks a method by the static type of what it holds. Many
 * return types repeat under different names, and several types both come in through an inject
 * method and go out through a provider.
 */
package app.injection3

import android.content.Context
import app.alternatives.AlternativesBottomSheet
import app.analytics2.AnalyticsTracker
import app.cart4.ContactInfoProvider
import app.analytics3.AdjustTracker
import app.bridge.ReadyListener
import app.binding.ShoppingTileView
import app.campaign.CampaignFragment
import app.cart2.ShoppingCartManager
import app.cart4.AccountGateway
import app.cart4.CartOperations
import app.checkout3.CheckoutManager
import app.checkout.payment.CheckoutPaymentFragment
import app.command.ShoppingFragment
import app.consent.ConsentTopicDialog
import app.delivery.DateFormatter
import app.delivery.LocaleManager
import app.delivery3.ParcelItemView
import app.delivery5.DeliveryMapFragment
import app.deeplink.ActivityEventHandler
import app.di.OverlayMessageFragment
import app.features.FeatureFlags
import app.injection2.BaseFragment
import app.locale.SearchResultsAdapter
import app.order.banner.BannerSource
import app.resources.TaskScheduler
import app.support.DeepLinkRouter
import app.support.ItemModeRegistry
import app.ui.MainThreadBus
import app.ui.UuidUtils
import app.ui.list.BaseRecyclerFragment
import account.AccountManager
import account.ArticleCache
import account.ConsentManager
import account.DeliveryRepository
import account.PendingCartTracker
import account.ReminderRepository
import account.SessionManager
import com.raltarel.android.PicnicApplication
import com.raltarel.android.control.imageupload.ImageUploadJobService
import com.raltarel.android.debug.DebugFragment
import com.raltarel.android.control.imageupload.ImageUploadService
import com.raltarel.android.modules.basket.ongoingdelivery.OngoingDeliveryDetailsView
import com.raltarel.android.modules.basket.ui.BasketFragment
import com.raltarel.android.modules.entry.ui.EntryFragment
import com.raltarel.android.modules.entry.ui.LoadingScreenFragment
import com.raltarel.android.modules.onboarding.ui.waitlist.WaitingInLineActivity
import com.raltarel.android.modules.onboarding.ui.waitlist.WaitlistFragment
import com.raltarel.android.modules.onboarding.ui.welcomeslides.OnboardingPagerFragment
import com.raltarel.android.modules.payments.ui.WalletFragment
import com.raltarel.android.modules.profile.ui.ProfileFragment
import com.raltarel.android.modules.profile.ui.business.EditBusinessFieldFragment
import com.raltarel.android.modules.profile.ui.faq.FAQFragment
import com.raltarel.android.modules.profile.ui.household.EditHouseholdFragment
import com.raltarel.android.modules.profile.ui.orders.OrdersFragment
import com.raltarel.android.modules.profile.ui.phone.PhoneNumberFragment
import com.raltarel.android.modules.profile.ui.reminder.GroceryReminderFragment
import com.raltarel.android.push.PicnicGcmListenerService
import com.raltarel.android.ui.activity.BaseActivity
import com.raltarel.android.ui.activity.IntroScreenActivity
import com.raltarel.android.ui.activity.LoggingOutScreenActivity
import com.raltarel.android.ui.activity.SplashActivity
import com.raltarel.android.ui.activity.gdpr.GeneralGDPRFragment
import com.raltarel.android.ui.activity.gdpr.settings.PrivacySettingsFragment
import com.raltarel.android.ui.activity.tabnavigation.TabNavigationActivity
import com.raltarel.android.ui.container.PMLContainerView
import com.raltarel.android.ui.container.SnackbarContainerView
import com.raltarel.android.ui.feature.alternative.AlternativeCategoryFragment
import com.raltarel.android.ui.feature.alternative.AlternativeSublistFragment
import com.raltarel.android.ui.feature.checkout.orderconfirmation.OrderConfirmationActivity
import com.raltarel.android.ui.feature.checkout.orderconfirmation.OrderConfirmationFragment
import com.raltarel.android.ui.feature.checkout.paymentmethodselection.CheckoutPaymentMethodFragment
import com.raltarel.android.ui.feature.checkout.module.CheckoutModuleFragment
import com.raltarel.android.ui.feature.checkout.payment.CheckoutPaymentActivity
import com.raltarel.android.ui.feature.consents.ConsentTopicHtmlActivity
import com.raltarel.android.ui.feature.delivery.DeliveryDetailFragment
import com.raltarel.android.ui.feature.delivery.DeliveryFragment
import com.raltarel.android.ui.feature.delivery.addproduct.AddProductToDeliveryView
import com.raltarel.android.ui.feature.delivery.issueresolution.ArticleIssueResolutionItemView
import com.raltarel.android.ui.feature.maintenance.MaintenanceActivity
import com.raltarel.android.ui.feature.page.PageFusionFragment
import com.raltarel.android.ui.feature.phoneverification.PhoneVerificationActivity
import com.raltarel.android.ui.feature.phoneverification.PhoneVerificationFragment
import com.raltarel.android.ui.feature.search.SearchFragment
import com.raltarel.android.ui.fragment.businessinfo.BusinessOptionalInfoFragment
import com.raltarel.android.ui.fragment.categorytree.CategoryTreeFragment
import com.raltarel.android.ui.fragment.delivery.map.DeliveryMapActivity
import com.raltarel.android.ui.fragment.household.situation.HouseholdSituationFragment
import com.raltarel.android.ui.widget.PicnicWebView
import com.raltarel.android.ui.widget.contact.ContactButtonsView
import com.raltarel.android.ui.widget.orderline.article.OrderLineArticleView
import com.raltarel.android.ui.widget.orderline.bundle.OrderLineArticleBundleView
import com.raltarel.android.ui.widget.orderline.bundle.item.OrderLineArticleBundleItemView
import com.raltarel.android.ui.widget.orderrating.OrderRatingView
import com.raltarel.android.ui.widget.tabbar.bottomnavigation.BottomNavigationView
import com.raltarel.android.ui.widget.total.ReturnedContainerView
import com.raltarel.android.ui.widget.total.TotalSectionView
import com.google.gson.Gson
import java.util.Locale
import java.util.concurrent.ExecutorService
import suggest.product.SuggestProductFragment
import viewmodel.SchedulerProvider

/**
 * Method names do not always match their parameter or return types (provideCartProvider returns an
 * AnalyticsTracker, for example), so choose a method by its signature, not its name.
 */
interface AppComponent {
    /**
     * Kotlin accepts only an object of the parameter's type or a subtype here, so a new screen
     * class can be passed only to a method whose parameter type it is or extends.
     */
    fun injectOverlayMessageFragment(fragment: OverlayMessageFragment)

    fun injectBaseActivity(activity: BaseActivity)

    fun injectIntroScreenActivity(activity: IntroScreenActivity)

    fun injectLoggingOutScreenActivity(activity: LoggingOutScreenActivity)

    fun injectPicnicGcmListenerService(service: PicnicGcmListenerService)

    fun injectDebugFragment(fragment: DebugFragment)

    fun injectImageUploadService(service: ImageUploadService)

    fun injectImageUploadJobService(service: ImageUploadJobService)

    fun injectMaintenanceActivity(activity: MaintenanceActivity)

    fun injectCampaignFragment(fragment: CampaignFragment)

    fun injectGeneralGDPRFragment(fragment: GeneralGDPRFragment)

    fun injectPrivacySettingsFragment(fragment: PrivacySettingsFragment)

    fun injectWaitingInLineActivity(activity: WaitingInLineActivity)

    fun injectBasketFragment(fragment: BasketFragment)

    fun injectWalletFragment(fragment: WalletFragment)

    fun injectEntryFragment(fragment: EntryFragment)

    fun injectLoadingScreenFragment(fragment: LoadingScreenFragment)

    fun injectOngoingDeliveryDetailsView(view: OngoingDeliveryDetailsView)

    fun injectContactButtonsView(view: ContactButtonsView)

    fun injectProfileFragment(fragment: ProfileFragment)

    fun injectPhoneVerificationActivity(activity: PhoneVerificationActivity)

    fun injectPhoneVerificationFragment(fragment: PhoneVerificationFragment)

    fun injectPhoneNumberFragment(fragment: PhoneNumberFragment)

    fun injectEditBusinessFieldFragment(fragment: EditBusinessFieldFragment)

    fun injectDeliveryFragment(fragment: DeliveryFragment)

    fun injectAddProductToDeliveryView(view: AddProductToDeliveryView)

    fun injectFaqFragment(fragment: FAQFragment)

    fun injectPageFusionFragment(fragment: PageFusionFragment)

    /**
     * StorefrontFragment is named by its full package instead of an import, as are the other fully
     * qualified targets further down.
     */
    fun injectStorefrontFragment(fragment: com.raltarel.android.ui.feature.storefront.StorefrontFragment)

    fun injectCategoryTreeFragment(fragment: CategoryTreeFragment)

    fun injectAlternativeCategoryFragment(fragment: AlternativeCategoryFragment)

    fun injectGroceryReminderFragment(fragment: GroceryReminderFragment)

    fun injectOrderConfirmationFragment(fragment: OrderConfirmationFragment)

    fun injectCheckoutPaymentMethodFragment(fragment: CheckoutPaymentMethodFragment)

    fun injectCheckoutModuleFragment(fragment: CheckoutModuleFragment)

    fun injectCheckoutPaymentActivity(activity: CheckoutPaymentActivity)

    fun injectShoppingTileView(view: ShoppingTileView)

    fun injectDeliveryDetailFragment(fragment: DeliveryDetailFragment)

    fun injectOnboardingPagerFragment(fragment: OnboardingPagerFragment)

    fun injectWaitlistFragment(fragment: WaitlistFragment)

    fun injectDeliveryMapActivity(activity: DeliveryMapActivity)

    fun injectDeliveryMapFragment(fragment: DeliveryMapFragment)

    fun injectOrdersFragment(fragment: OrdersFragment)

    /**
     * The parameter is named fragment but its type is an activity; only the type decides which
     * objects may be passed.
     */
    fun injectConsentTopicHtmlActivity(fragment: ConsentTopicHtmlActivity)

    fun injectSuggestProductFragment(fragment: SuggestProductFragment)

    fun injectConsentTopicDialog(fragment: ConsentTopicDialog)

    fun injectBusinessOptionalInfoFragment(fragment: BusinessOptionalInfoFragment)

    fun injectEditHouseholdFragment(fragment: EditHouseholdFragment)

    fun injectHouseholdSituationFragment(fragment: HouseholdSituationFragment)

    /**
     * Takes a PendingCartTracker; the method name does not change what it accepts.
     */
    fun injectOrderRepository(repository: PendingCartTracker)

    fun injectOrderLineArticleView(orderLineArticleView: OrderLineArticleView)

    fun injectOrderLineArticleBundleItemView(orderLineArticleBundleItemView: OrderLineArticleBundleItemView)

    fun injectOrderLineArticleBundleView(orderLineArticleBundleView: OrderLineArticleBundleView)

    fun injectBottomNavigationView(bottomNavigationView: BottomNavigationView)

    fun injectReturnedContainerView(returnedContainerView: ReturnedContainerView)

    fun injectTotalSectionView(totalSectionView: TotalSectionView)

    fun injectOrderRatingView(view: OrderRatingView)

    /**
     * This method and the next two take, in turn, a ShoppingFragment, an ArticleCache and a
     * DeliveryRepository.
     */
    fun injectSyncService(fragment: ShoppingFragment)

    /**
     * ArticleCache also comes back out through provideRetryStore, so the same type sits on both
     * sides of this interface.
     */
    fun injectSessionHandler(sessionHandler: ArticleCache)

    fun injectTrackingManager(trackingManager: DeliveryRepository)

    /**
     * Takes the imported app.injection2.BaseFragment. The next method takes
     * com.raltarel.android.ui.fragment.BaseFragment, and a later inject takes
     * base.BaseFragment<*>. These are three distinct types that share one simple name and are told
     * apart only by package.
     */
    fun injectAdapterHandler(baseFragment: BaseFragment)

    fun injectLegacyBaseFragment(fragment: com.raltarel.android.ui.fragment.BaseFragment)

    fun injectAbstractCategoryFragment(fragment: com.raltarel.android.ui.fragment.list.saleable.AbstractCategoryFragment)

    fun injectUserDefinedBundleFragment(fragment: com.raltarel.android.ui.feature.storefront.userdefinedbundle.UserDefinedBundleFragment)

    /**
     * These are the first of the plain inject overloads. Kotlin picks among them at compile time
     * by the argument's static type and chooses the most specific match. An object held as a
     * broader type such as Fragment matches none of them. An object held as
     * BaseNavigationFragment<*> reaches only that overload, even if its runtime class has an
     * overload of its own.
     */
    fun inject(fragment: com.raltarel.android.ui.feature.userdefinedbundles.SearchIngredientFragment)

    fun inject(activity: com.raltarel.android.ui.feature.userdefinedbundles.photo.UserDefinedBundlePhotoActivity)

    fun inject(view: com.raltarel.android.ui.feature.userdefinedbundles.BundlePhotoView)

    fun injectFullScreenImageViewFragment(fragment: com.raltarel.android.ui.feature.product.fullscreenimage.FullScreenImageViewFragment)

    fun injectProductMenuFragment(fragment: com.raltarel.android.ui.feature.product.menu.ProductMenuFragment)

    fun injectProductDetailsHeaderView(view: com.raltarel.android.ui.feature.product.details.ProductDetailsHeaderView)

    fun injectProductDetailsContentView(view: com.raltarel.android.ui.feature.product.details.ProductDetailsContentView)

    /** Navigation router and feature flags of the older navigation-aware screens. */
    fun inject(fragment: com.raltarel.android.ui.fragment.BaseNavigationFragment<*>)

    fun inject(fragment: com.raltarel.android.ui.feature.profile.mgm.MgmFragment)

    /**
     * StartupChoiceFragment and the screens that follow each have their own overload; a caller
     * holding the concrete type reaches exactly that one.
     */
    fun inject(fragment: com.raltarel.android.ui.feature.entry.StartupChoiceFragment)

    fun inject(fragment: com.raltarel.android.ui.feature.addproductdelivery.LottieFeatureIntroFragment)

    fun inject(fragment: com.raltarel.android.ui.feature.product.ProductDetailsContainerFragment)

    /**
     * From here through the bad-quality photo screens, each parameter is a concrete delivery
     * feedback screen type. A new screen in that flow is covered by none of them unless it extends
     * one.
     */
    fun inject(activity: com.raltarel.android.ui.feature.deliveryfeedback.DeliveryFeedbackActivity)

    fun inject(fragment: com.raltarel.android.ui.feature.deliveryfeedback.FeedbackMenuFragment)

    fun inject(fragment: com.raltarel.android.ui.feature.deliveryfeedback.FeedbackConfirmationFragment)

    fun inject(fragment: com.raltarel.android.ui.feature.deliveryfeedback.IssueResolutionSelectionFragment)

    fun inject(fragment: com.raltarel.android.ui.feature.deliveryfeedback.deliverytime.DeliveryTimeFeedbackFragment)

    fun inject(fragment: com.raltarel.android.ui.feature.deliveryfeedback.missingproduct.MissingProductQuantitySelectionFragment)

    fun inject(fragment: com.raltarel.android.ui.feature.deliveryfeedback.missingproduct.MissingProductConfirmationFragment)
    fun inject(fragment: com.raltarel.android.ui.feature.deliveryfeedback.badqualityproduct.BadQualityProductConfirmationFragment)

    fun inject(fragment: com.raltarel.android.ui.feature.deliveryfeedback.badqualityproduct.BadQualityProductQuantitySelectionFragment)

    fun inject(fragment: com.raltarel.android.ui.feature.deliveryfeedback.badqualityproduct.BadQualityProductPhotoEditionFragment)

    fun inject(fragment: com.raltarel.android.ui.feature.deliveryfeedback.badqualityproduct.BadQualityProductPhotoSelectionFragment)

    fun inject(fragment: com.raltarel.android.ui.feature.deliveryfeedback.badqualityproduct.BadQualityProductPhotoConfirmationFragment)

    /** The delivery feedback menu presenter's tracker. */
    fun feedbackPresenterDependency(): app.analytics2.AnalyticsTracker

    /** Navigation router and link handler of base.BaseFragment screens (ui/feature/product/ProductDetailsFragment). */
    fun inject(fragment: base.BaseFragment<*>)

    fun injectLoginFormFragment(fragment: com.raltarel.android.ui.fragment.login.LoginFormFragment)

    fun injectEmptyBesteldFragment(fragment: com.raltarel.android.ui.fragment.EmptyBesteldFragment)

    fun injectCheckoutFinishedFragment(fragment: com.raltarel.android.ui.feature.checkout.finished.CheckoutFinishedFragment)

    fun injectUnfinishedPromosDialog(dialog: com.raltarel.android.ui.dialog.unfinishedpromos.UnfinishedPromosDialog)

    fun inject(fragment: com.raltarel.android.ui.feature.recipecompiler.RecipeCompilerFragment)

    /** Recipe details (ui/feature/recipe/RecipeDetailsFragment): view model factory, text formatter, image manager. */
    fun inject(fragment: com.raltarel.android.ui.feature.recipe.RecipeDetailsFragment)

    /** The bundle compiler (ui/feature/userdefinedbundles) and its details screen: the family's view model factory. */
    fun inject(fragment: com.raltarel.android.ui.feature.userdefinedbundles.UserDefinedBundleCompilerFragment)

    fun inject(fragment: com.raltarel.android.ui.feature.userdefinedbundles.UserDefinedBundleDetailFragment)

    /** RichTextView (ui/widget/category/richtext): its text formatter. */
    fun inject(view: com.raltarel.android.ui.widget.category.richtext.RichTextView)

    /** The analytics tracker and feature flags, as the recipe details tracker takes them. */
    val analyticsTracker: app.analytics2.AnalyticsTracker

    /**
     * FeatureFlags is also returned by provideSessionStore and configManager. This one is read as
     * a property, and the declaration alone does not say whether the three give one instance.
     */
    val featureProvider: app.features.FeatureFlags

    /**
     * Returns app.support.ImageLoader, the class that builds sized image URLs and starts Glide
     * loads; provideImageLoader further down returns a BannerSource instead.
     */
    fun imageLoader(): app.support.ImageLoader

    fun injectFloatingPromoFragment(fragment: com.raltarel.android.ui.fragment.floatingpromo.FloatingPromoFragment)

    /**
     * Each of the three direct debit activities has its own method, separate from
     * injectBaseActivity; an activity held only as BaseActivity fits injectBaseActivity alone.
     */
    fun injectDirectDebitSettingsFirstActivity(activity: com.raltarel.android.ui.activity.debit.debit.DirectDebitSettingsFirstActivity)

    fun injectDirectDebitSettingsSecondActivity(activity: com.raltarel.android.ui.activity.debit.debit.DirectDebitSettingsSecondActivity)

    fun injectDirectDebitSettingsModifyActivity(activity: com.raltarel.android.ui.activity.debit.debit.DirectDebitSettingsModifyActivity)

    fun injectTabNavigationActivity(activity: TabNavigationActivity)

    fun injectSearchFragment(fragment: SearchFragment)

    fun injectOrderConfirmationActivity(activity: OrderConfirmationActivity)

    fun injectArticleIssueResolutionItemView(articleIssueResolutionItemView: ArticleIssueResolutionItemView)

    fun injectAlternativeSublistFragment(fragment: AlternativeSublistFragment)

    fun injectSplashActivity(splashActivity: SplashActivity)

    fun injectPicnicWebView(sharedWebView: PicnicWebView)

    fun injectSnackbarContainerView(containerView: SnackbarContainerView)

    fun injectPicnicApplication(picnicApplication: PicnicApplication)

    fun injectPmlContainerView(pmlContainerView: PMLContainerView)

    fun injectAlternativesBottomSheet(alternativesBottomSheet: AlternativesBottomSheet)

    /**
     * ActivityEventHandler, ParcelItemView, BaseRecyclerFragment, CheckoutManager and
     * SearchResultsAdapter are each taken under a parameter name that differs from their type;
     * only the type matters to callers.
     */
    fun injectActivityEventHandler(fragment: ActivityEventHandler)

    fun injectParcelItemView(fragment: ParcelItemView)

    fun injectCompatHelper(helper: BaseRecyclerFragment)

    /**
     * CheckoutManager goes in here and comes out again through provideCheckoutManager.
     */
    fun injectCheckoutManager(fragment: CheckoutManager)

    fun injectHelper(helper: SearchResultsAdapter)

    fun injectCheckoutPaymentFragment(fragment: CheckoutPaymentFragment)

    /**
     * ShoppingCartManager is taken here and is returned by provideDispatchers, productControl and
     * orderControl.
     */
    fun injectDispatcherHolder(dispatcherHolder: ShoppingCartManager)

    /**
     * From here on, methods return objects instead of receiving them. AnalyticsTracker is the
     * return type of this method, feedbackPresenterDependency, the analyticsTracker property,
     * sublistDataSource and accountService, so read the type, not the name, when choosing one.
     */
    fun provideCartProvider(): AnalyticsTracker

    /**
     * Returns an AdjustTracker, a type separate from the AnalyticsTracker above.
     */
    fun provideAnalytics(): AdjustTracker

    /**
     * The signature does not say which Context this is, so code that needs an Activity cannot rely
     * on it.
     */
    fun getContext(): Context

    fun provideLocalStore(): AccountManager

    fun provideContactInfoProvider(): ContactInfoProvider

    /**
     * A java.util.Locale value, separate from the LocaleManager returned next.
     */
    fun getLocale(): Locale

    fun provideLocaleManager(): LocaleManager

    fun provideAppState(): ConsentManager

    fun provideCheckoutRepository(): DateFormatter

    fun provideDatabase(): ReminderRepository

    /**
     * DeliveryRepository, the same type injectTrackingManager takes.
     */
    fun provideTrackingManager(): DeliveryRepository

    /**
     * CartOperations is also returned by controlManager.
     */
    fun provideUserRepository(): CartOperations

    fun provideNetworkClient(): ReadyListener

    /**
     * FeatureFlags again, alongside featureProvider and configManager.
     */
    fun provideSessionStore(): FeatureFlags

    /**
     * TaskScheduler is also returned by taskScheduler near the end.
     */
    fun provideTaskScheduler(): TaskScheduler

    fun provideConfig(): MainThreadBus

    /**
     * ArticleCache, the type injectSessionHandler takes.
     */
    fun provideRetryStore(): ArticleCache

    fun provideSettingsStore(): AccountGateway

    /**
     * Returns a BannerSource, as placementRepository does; the app.support.ImageLoader comes from
     * imageLoader() instead.
     */
    fun provideImageLoader(): BannerSource

    fun provideImageCache(): SessionManager

    fun provideCheckoutManager(): CheckoutManager

    /**
     * SchedulerProvider is also returned by preferences().
     */
    fun provideSchedulerProvider(): SchedulerProvider

    fun provideRetryPolicy(): DeepLinkRouter

    fun provideExecutorService(): ExecutorService

    fun provideRemoteConfig(): Gson

    fun provideFeatureFlags(): UuidUtils

    fun provideDispatchers(): ShoppingCartManager

    /**
     * ItemModeRegistry keeps mutable per-item mode sets, so two callers see each other's changes
     * only when the implementation hands them one instance.
     */
    fun provideItemModeRegistry(): ItemModeRegistry

    // ---- category sublist (ui/activity/sublist/SublistFragment, ui/fragment/list/saleable/CategoryFragment) ----

    fun inject(fragment: com.raltarel.android.ui.activity.sublist.SublistFragment)

    /**
     * This is the first accessor of the category sublist group named in the comment above, and it
     * returns an AnalyticsTracker.
     */
    fun sublistDataSource(): app.analytics2.AnalyticsTracker

    fun homeRepository(): category.HomeRepository

    /**
     * Same BannerSource type as provideImageLoader.
     */
    fun placementRepository(): app.order.banner.BannerSource

    fun categoryRepository(): category.CategoryRepository

    /**
     * The third member typed FeatureFlags, after provideSessionStore and featureProvider.
     */
    fun configManager(): app.features.FeatureFlags

    // ---- older product details screen (ui/feature/product/ProductDetailFragment's presenters) ----

    fun productDetailsRepository(): account.ServiceRegistry

    /**
     * AnalyticsTracker once more, this time for the older product details presenters.
     */
    fun accountService(): app.analytics2.AnalyticsTracker

    fun controlManager(): app.cart4.CartOperations

    /**
     * productControl and orderControl share the ShoppingCartManager type with provideDispatchers.
     */
    fun productControl(): app.cart2.ShoppingCartManager

    fun orderControl(): app.cart2.ShoppingCartManager

    /**
     * Returns a SchedulerProvider, like provideSchedulerProvider.
     */
    fun preferences(): viewmodel.SchedulerProvider

    /**
     * Same return type as provideTaskScheduler.
     */
    fun taskScheduler(): app.resources.TaskScheduler

    /**
     * An RxJava3 Observable of Cart: nothing is delivered until a caller subscribes. The
     * Disposable from subscribe must be disposed to stop updates, otherwise the subscriber stays
     * referenced.
     */
    fun pageNotifier(): io.reactivex.rxjava3.core.Observable<app.cart.Cart>
}
