package app.deeplink

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.os.Bundle
import account.DeeplinkResolver
import app.support.DeepLinkRouter
import com.raltarel.android.model.CategoryDeeplinkWrapper
import com.raltarel.android.model.DeeplinkResolution
import com.raltarel.android.model.wrapper.ActivateAccountData
import com.raltarel.android.model.wrapper.ForgotPasswordData
import com.raltarel.android.model.wrapper.ResetPhoneData
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import navigation.PresentationStyle
import timber.log.Timber

/**
 * Reads the app's deep links and opens what they name through the [DeepLinkRouter].
 *
 * A link is either `shopapp://<target>/<args...>` or a web link on a store host,
 * `https://shop.example/<country>/<target>/<args...>` (the country segment is optional). The first
 * segment after the scheme, host or country names the target:
 * - `product/<id>` or `product?id=<id>`: product details
 * - `category/<l1>[/<l2>[/<l3>]]` (or the query keys l1, l2, l3, product): a category page
 * - `search?query=<q>&ean=<ean>&list=<id>`: search
 * - `basket` (or `cart`), `checkout[?page=<page>]`, `slot-selector`, `suggest-product`
 * - `page/<pageId>[?modal=true]`, `campaign/<name>`, `content/<id>`, `message/<id>`, `module/<path>`
 * - `delivery/<id>[/map|/rating|/<section>]`: the delivery receipt, map, rating or a receipt section
 * - `profile/<profile deep link>`: a screen of the profile mini app
 * - `gtin/<code>`: a scanned product code, resolved through the backend
 * The sign-in links (`activate`, `register`, `reset-password`, `reset-phone`), the wait-list link
 * (`waiting-list?wave=<id>`) and the payment return link (`payment`) are read by the start-up and
 * home screens through the parse and check methods; [handleDeeplink] leaves them alone.
 */
class DeeplinkHandler(
    private val navigationManager: DeepLinkRouter,
    private val deeplinkResolver: DeeplinkResolver
) {

    /**
     * Delivery receipt sections a link can open; each is named by any of its keywords.
     */
    enum class OrderDeeplinkType(val keywords: List<String>) {
        MISSING_PRODUCTS(listOf("missing-products", "missing_products")),
        ADD_TO_ORDER(listOf("add-to-order", "add_to_order", "add-products"))
    }

    /**
     * A launch link may be a short or web link: the backend resolves it to an app link first, and
     * the original link is used when that fails. The result is handled on the main thread; the
     * Single tells whether a screen was opened.
     */
    fun handleFromLaunch(activity: Activity, url: String): Single<Boolean> {
        return deeplinkResolver.resolveDeeplink(DeeplinkResolution(url))
            .map { resolution -> resolution.url.ifEmpty { url } }
            .onErrorReturn { error ->
                Timber.w(error, "Unable to resolve deeplink %s", url)
                url
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { resolvedUrl -> handleDeeplink(activity, resolvedUrl) }
    }

    /**
     * Opens the target of a store link. Returns false when the link is no store link or names
     * nothing this app opens. The bundle is the caller's extra data (fragments pass where the link
     * came from, e.g. the page id under "from"; BaseActivity its saved state): it does not stop the
     * link from being opened.
     */
    fun handleDeeplink(context: Context, stringUrl: String, savedState: Bundle? = null): Boolean {
        val uri = parse(stringUrl) ?: return false
        if (!isStoreLink(uri)) {
            return false
        }
        val segments = targetSegments(uri)
        val target = segments.firstOrNull()?.lowercase() ?: return false
        val args = segments.drop(1)
        return when (target) {
            "product", "products" -> {
                val productId = args.firstOrNull() ?: uri.getQueryParameter("id") ?: return false
                navigationManager.openProduct(context, productId)
                true
            }
            "category", "categories" -> {
                val wrapper = CategoryDeeplinkWrapper.Builder()
                    .level1(args.getOrNull(0) ?: uri.getQueryParameter("l1"))
                    .level2(args.getOrNull(1) ?: uri.getQueryParameter("l2"))
                    .level3(args.getOrNull(2) ?: uri.getQueryParameter("l3"))
                    .productId(uri.getQueryParameter("product"))
                    .build()
                navigationManager.openCategory(context, wrapper, false)
                true
            }
            "search" -> {
                navigationManager.openSearch(
                    context,
                    uri.getQueryParameter("query") ?: uri.getQueryParameter("q"),
                    uri.getQueryParameter("ean"),
                    uri.getQueryParameter("list"),
                    true
                )
                true
            }
            "basket", "cart" -> {
                navigationManager.openBasket(context)
                true
            }
            "checkout" -> {
                navigationManager.openCheckoutFloating(context, uri.getQueryParameter("page"))
                true
            }
            "slot-selector" -> {
                navigationManager.openSlotSelector(context, null)
                true
            }
            "suggest-product" -> {
                navigationManager.openSuggestProduct(context)
                true
            }
            "page" -> {
                val pageId = args.firstOrNull() ?: return false
                val style = if (uri.getBooleanQueryParameter("modal", false)) {
                    PresentationStyle.MODAL_FULL_SCREEN
                } else {
                    PresentationStyle.NAVIGATION_STACK
                }
                navigationManager.openPage(context, pageId, style, uri.getQueryParameter("query"))
                true
            }
            "campaign" -> {
                val campaignName = args.firstOrNull() ?: return false
                navigationManager.openCampaign(context, campaignName)
                true
            }
            "content" -> {
                val contentId = args.firstOrNull() ?: return false
                navigationManager.openContent(contentId)
                true
            }
            "message" -> {
                val messageId = args.firstOrNull() ?: return false
                navigationManager.openMessage(context, messageId)
                true
            }
            "module" -> {
                if (args.isEmpty()) return false
                navigationManager.openPath(args.joinToString("/"))
                true
            }
            "delivery", "deliveries" -> openDelivery(context, args)
            "profile" -> {
                navigationManager.openDeepLink(context, args.joinToString("/"))
                true
            }
            "gtin" -> {
                val code = args.firstOrNull() ?: return false
                navigationManager.resolveGtin("/api/{api_version}/gtin/$code")
                true
            }
            else -> false
        }
    }

    /**
     * For a web view: opens a store link with the screen that is in front. False when the link is
     * no store link or no screen is in front.
     */
    fun handle(url: String): Boolean {
        val activity = navigationManager.getHost()?.activity ?: return false
        return handleDeeplink(activity, url)
    }

    /**
     * Store links use the app scheme, or http(s) on one of the store hosts.
     */
    fun isStoreLink(uri: Uri): Boolean {
        return when (uri.scheme?.lowercase()) {
            APP_SCHEME -> true
            "http", "https" -> uri.host?.lowercase() in STORE_HOSTS
            else -> false
        }
    }

    /**
     * The link the payment provider returns to after a payment.
     */
    fun isPaymentLink(url: String): Boolean = targetOf(url) == "payment"

    fun isRegistrationLink(url: String): Boolean = targetOf(url) in setOf("register", "registration")

    fun parseActivation(url: String): ActivateAccountData? =
        parseTokenLink(url, setOf("activate", "activation")) { token, country -> ActivateAccountData(country, token) }

    fun parseForgotPassword(url: String): ForgotPasswordData? =
        parseTokenLink(url, setOf("reset-password", "forgot-password")) { token, country -> ForgotPasswordData(token, country) }

    fun parseResetPhone(url: String): ResetPhoneData? =
        parseTokenLink(url, setOf("reset-phone")) { token, country -> ResetPhoneData(token, country) }

    /**
     * The wave id of a wait-list link (`waiting-list?wave=<id>` or `waiting-list/<id>`), or null.
     */
    fun parseWaitSoftener(url: String): String? {
        val uri = parse(url)?.takeIf { isStoreLink(it) } ?: return null
        val segments = targetSegments(uri)
        if (segments.firstOrNull()?.lowercase() != "waiting-list") {
            return null
        }
        return uri.getQueryParameter("wave") ?: segments.getOrNull(1)
    }

    private fun openDelivery(context: Context, args: List<String>): Boolean {
        val deliveryId = args.firstOrNull() ?: return false
        when (val section = args.getOrNull(1)) {
            null -> navigationManager.openDeliveryReceipt(context, deliveryId)
            "map" -> navigationManager.openDeliveryMapDeeplink(context, deliveryId)
            "rating" -> navigationManager.openDeliveryRatingDeeplink(context)
            else -> navigationManager.openDeliverySection(
                context,
                deliveryId,
                section in OrderDeeplinkType.MISSING_PRODUCTS.keywords
            )
        }
        return true
    }

    /**
     * Needs a token; the country comes from the query or, for web links, the country segment.
     */
    private fun <T> parseTokenLink(url: String, targets: Set<String>, create: (token: String, country: String) -> T): T? {
        val uri = parse(url)?.takeIf { isStoreLink(it) } ?: return null
        if (targetSegments(uri).firstOrNull()?.lowercase() !in targets) {
            return null
        }
        val token = uri.getQueryParameter("token")?.takeIf { it.isNotEmpty() } ?: return null
        val country = uri.getQueryParameter("country")?.takeIf { it.isNotEmpty() }
            ?: countrySegment(uri)
            ?: return null
        return create(token, country.uppercase())
    }

    private fun targetOf(url: String): String? {
        val uri = parse(url)?.takeIf { isStoreLink(it) } ?: return null
        return targetSegments(uri).firstOrNull()?.lowercase()
    }

    /**
     * The segments naming the target and its arguments: for the app scheme the host is the first
     * of them; for web links a leading two-letter country segment is skipped.
     */
    private fun targetSegments(uri: Uri): List<String> {
        val path = uri.pathSegments.filter { it.isNotEmpty() }
        return if (uri.scheme?.lowercase() == APP_SCHEME) {
            listOfNotNull(uri.host?.takeIf { it.isNotEmpty() }) + path
        } else if (countrySegment(uri) != null) {
            path.drop(1)
        } else {
            path
        }
    }

    private fun countrySegment(uri: Uri): String? {
        if (uri.scheme?.lowercase() == APP_SCHEME) return null
        return uri.pathSegments.firstOrNull()?.takeIf { it.length == 2 && it.all(Char::isLetter) }
    }

    private fun parse(url: String): Uri? =
        url.trim().takeIf { it.isNotEmpty() }?.let { Uri.parse(it) }

    private companion object {
        const val APP_SCHEME = "shopapp"
        val STORE_HOSTS = setOf("shop.example", "www.shop.example")
    }
}
