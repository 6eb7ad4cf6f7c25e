/*
 * Loads the bootstrap configuration to derive the tab bar and decide whether the user may enter
 * the store. Tab bar requests can be served from a time-limited cache; network results are stored
 * in that cache and their configs are handed to the settings manager. Store access always fetches
 * from the network and turns both success and known error codes into an access wrapper.
 */
package account

import io.reactivex.rxjava3.schedulers.Schedulers
import api.BootstrapApi
import app.bootstrap.BootstrapCache
import app.exceptions.ExceptionHandler
import app.network.exception.HttpRequestException
import app.settings.BrazeSdkRepository
import com.raltarel.android.model.access.StoreAccessWrapper
import com.raltarel.android.model.bootstrap.BootstrapResponse
import com.raltarel.android.model.bootstrap.GeneralMessageBehaviour
import com.raltarel.android.model.bootstrap.Tab
import com.raltarel.android.model.bootstrap.TabBarConfiguration
import com.raltarel.android.model.bootstrap.TabType
import com.raltarel.android.rest.model.ErrorInfo
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleSource
import org.joda.time.DateTime

class StoreAccessRepository(
    private val exceptionHandler: ExceptionHandler,
    private val bootstrapCache: BootstrapCache = BootstrapCache(),
    private val settingsManager: BrazeSdkRepository
) {

    /**
     * Read from the registry on every access, not captured at construction.
     */
    val bootstrapService: BootstrapApi
        get() = ServiceRegistry.bootstrapService

    /**
     * Only tabs of these types survive filtering; order among the kept tabs is preserved.
     */
    private val tabTypes = mutableListOf(TabType.LEGACY_SEARCH, TabType.CART, TabType.PAGE)

    private fun filterTabs(tabs: List<Tab>, landingTabId: String, behaviour: GeneralMessageBehaviour) =
        TabBarConfiguration(tabs.filter { it.tabType in tabTypes }, landingTabId, behaviour)

    private fun isCacheExpired(): Boolean = bootstrapCache.needsRefresh(DateTime.now())

    /**
     * Caches the response before saving the Datadog config and publishing the Braze token.
     */
    private fun storeBootstrap(response: BootstrapResponse) {
        bootstrapCache.store(response)
        settingsManager.saveDatadogConfig(response.datadogConfig)
        settingsManager.publish(response.brazeConfig?.authenticationToken)
    }

    /**
     * Returns the [TabBarConfiguration] for the current user.
     * Serves the cached [BootstrapResponse] while it is fresh and [useCache] is false.
     */
    fun getTabBarConfiguration(useCache: Boolean = false): Single<TabBarConfiguration> {
        // Even while the cache is fresh, a null cached response falls through to the network.
        if (!useCache && !isCacheExpired()) {
            bootstrapCache.response?.let { return Single.just(filterTabs(it.tabs, it.landingTabId, it.generalMessageBehaviour)) }
        }
        // Errors are reported to the handler but still reach the subscriber.
        return bootstrapService.getBootstrap()
            .map { response ->
                storeBootstrap(response)
                filterTabs(response.tabs, response.landingTabId, response.generalMessageBehaviour)
            }
            .doOnError { e -> exceptionHandler.handle(e) }
    }

    /**
     * Runs on the io scheduler and delivers on the main thread; since every error is mapped to a
     * wrapper, subscribers never receive an error.
     */
    fun isAllowedToEnterStore(): Single<StoreAccessWrapper> =
        bootstrapService.getBootstrap()
            .subscribeOn(Schedulers.io())
            .doOnSuccess(::storeBootstrap)
            .map(FirstTimeUserAccessMapper::invoke)
            .onErrorResumeNext(::mapErrorRecovery)
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * Picks the access wrapper for a failed bootstrap call.
     */
    private fun mapErrorRecovery(exception: Throwable): SingleSource<StoreAccessWrapper> {
            if (exception is HttpRequestException) {
                // When createInstance yields null, control falls to the generic handling at the
                // end.
                ErrorInfo.createInstance(exception.responseBody)?.let {
                    val errorCode = it.code
                    return when {
                        // Phone verification and waitlisting are expected states, so they are not
                        // passed to the exception handler.
                        errorCode === ErrorInfo.ErrorCode.PHONE_VERIFICATION_REQUIRED ->
                            Single.just(StoreAccessWrapper(true, false, false, true))

                        errorCode === ErrorInfo.ErrorCode.USER_WAITLISTED ->
                            Single.just(StoreAccessWrapper(false, true))

                        else -> {
                            exceptionHandler.handle(exception)
                            Single.just(StoreAccessWrapper(false, false))
                        }
                    }
                }
            }
            // Reached for non-HTTP errors and unparsed bodies, denying access with both flags
            // false.
            exceptionHandler.handle(exception)
            return Single.just(StoreAccessWrapper(false, false))
    }
}
