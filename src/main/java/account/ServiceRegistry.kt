package account

import api.ProductlistApi
import api.BootstrapApi
import api.ConsentApi
import api.ContactInfoApi
import api.DeeplinkApi
import api.DeliveryApi
import api.Endpoint
import api.FaqApi
import api.MessagesApi
import api.RemindersApi
import api.SearchEmptyStateApi
import api.SearchSuggestApi
import api.UrlApi
import api.UserApi
import app.analytics2.AnalyticsTracker
import app.analytics2.SnowplowTracker
import app.cart2.CartService
import app.checkout3.CheckoutApi
import com.google.gson.Gson
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Responsible for setting everything up for using Retrofit for API calls (including JSON deserialization) and exposing
 * Web service endpoints to the app.
 */
object ServiceRegistry {
    /**
     * Kept so that switchEndpoint can rebuild everything with the same client, parser and
     * collaborators.
     */
    private lateinit var client: OkHttpClient
    private lateinit var gson: Gson
    private lateinit var restAdapter: Retrofit
    private lateinit var sessionInfoManager: SessionManager
    private lateinit var analyticsHelper: AnalyticsTracker

    lateinit var accountService: UserApi
    lateinit var productlistService: ProductlistApi
    lateinit var bootstrapService: BootstrapApi
    lateinit var cartService: CartService
    lateinit var checkoutService: CheckoutApi
    lateinit var consentService: ConsentApi
    lateinit var contentService: SearchEmptyStateApi
    lateinit var csContactService: ContactInfoApi
    lateinit var deeplinkService: DeeplinkApi
    lateinit var deliveryService: DeliveryApi
    lateinit var faqService: FaqApi
    lateinit var gtinResolverService: UrlApi
    lateinit var myStoreService: SearchSuggestApi
    lateinit var messageService: MessagesApi
    lateinit var reminderService: RemindersApi
    lateinit var inviteService: api.InviteApi
    lateinit var targetedContentService: api.TargetedContentApi
    lateinit var categoryService: api.CategoryApi
    lateinit var userDefinedBundleService: api.UserDefinedBundleApi
    lateinit var endpoint: Endpoint

    var staticImagesUrl: String? = null
        set(value) {
            field = "${value?.trimEnd('/')}/static/images"
        }

    private var analyticsUrl: String? = null

    fun setAnalyticsUrl(analyticsUrl: String?) {
        this.analyticsUrl = "${analyticsUrl?.trimEnd('/')}/analytics"
    }

    /**
     * Initializes the service registry for the given environment.
     *
     * The services are not available before this was done.
     *
     * @param url                 The base URL of the environment to use
     * @param client              The OKHttpClient which is used to perform the HTTP request
     * @param gson                The parser used by the Retrofit client to parse the JSON response into objects
     * @param sessionInfoManager  Kept to update the session when the endpoint is switched
     * @param analyticsHelper     Kept to update the analytics tracker when the endpoint is switched
     */
    fun initialize(
        url: String, client: OkHttpClient, gson: Gson,
        sessionInfoManager: SessionManager,
        analyticsHelper: AnalyticsTracker,
    ) {
        ServiceRegistry.client = client
        ServiceRegistry.gson = gson
        endpoint = Endpoint(url)
        ServiceRegistry.sessionInfoManager = sessionInfoManager
        ServiceRegistry.analyticsHelper = analyticsHelper

        // Retrofit rejects a base URL whose path does not end in a slash, so url must meet that
        // rule.
        restAdapter = Retrofit.Builder().also {
            it.baseUrl(url)
            it.addCallAdapterFactory(RxJava3CallAdapterFactory.create())
            it.addConverterFactory(GsonConverterFactory.create(gson))
            it.client(client)
        }.build()

        // Each service is bound to the adapter built above. Any caller holding a previous instance
        // keeps calling the old URL, so readers should look these fields up on each use.
        accountService = restAdapter.create(UserApi::class.java)
        productlistService = restAdapter.create(ProductlistApi::class.java)
        bootstrapService = restAdapter.create(BootstrapApi::class.java)
        cartService = restAdapter.create(CartService::class.java)
        checkoutService = restAdapter.create(CheckoutApi::class.java)
        consentService = restAdapter.create(ConsentApi::class.java)
        contentService = restAdapter.create(SearchEmptyStateApi::class.java)
        csContactService = restAdapter.create(ContactInfoApi::class.java)
        deeplinkService = restAdapter.create(DeeplinkApi::class.java)
        deliveryService = restAdapter.create(DeliveryApi::class.java)
        faqService = restAdapter.create(FaqApi::class.java)
        gtinResolverService = restAdapter.create(UrlApi::class.java)
        myStoreService = restAdapter.create(SearchSuggestApi::class.java)
        messageService = restAdapter.create(MessagesApi::class.java)
        reminderService = restAdapter.create(RemindersApi::class.java)
        inviteService = restAdapter.create(api.InviteApi::class.java)
        categoryService = restAdapter.create(api.CategoryApi::class.java)
        userDefinedBundleService = restAdapter.create(api.UserDefinedBundleApi::class.java)
        targetedContentService = restAdapter.create(api.TargetedContentApi::class.java)

        setAnalyticsUrl(url)
        staticImagesUrl = url
    }

    /**
     * Requires initialize to have run first, since the kept lateinit fields are read here and
     * throw if unset.
     */
    fun switchEndpoint(url: String) {
        // The same URL leaves nothing to rebuild, and the session and tracker stay untouched.
        if (endpoint.url == url) return
        endpoint = Endpoint(url)
        initialize(
            url = url,
            client = client,
            gson = gson,
            sessionInfoManager = sessionInfoManager,
            analyticsHelper = analyticsHelper,
        )
        // Runs after the services are rebuilt. The base URL is set before saving, so the saved
        // session carries the new URL.
        sessionInfoManager.setBaseUrl(url)
        sessionInfoManager.saveSession()
        analyticsHelper.getTracker(SnowplowTracker::class.java)?.updateEndpoint(url)
    }

}
