/*
 * Forwards every ErrorLogger call to each MonitoringTool in the list, in list order. Construction
 * initializes every tool with environment and variant both set to "prod". It then subscribes to
 * the locale stream so that each emitted locale becomes every tool's market, and the empty first
 * handler swallows stream errors. Tags are not sent as tags: they are turned into breadcrumbs.
 */
package app.monitoring

import app.delivery.LocaleManager
import com.raltarel.android.PicnicApplication
import io.reactivex.rxjava3.kotlin.subscribeBy

class CompositeErrorLogger constructor(
    applicationContext: PicnicApplication,
    localeManager: LocaleManager,
    private val errorMonitoringTools: List<MonitoringTool>
) : ErrorLogger {

    init {
        // isEnabled always returns true here, so tool setup and the locale subscription always
        // run.
        if (isEnabled()) {
            errorMonitoringTools.forEach {
                it.initialize(applicationContext, getEnvironment(), getVariant())
            }

            localeManager.localeStream()
                .subscribeBy({}) { updateLocale ->
                    errorMonitoringTools.forEach {
                        it.setMarket(updateLocale.toString())
                    }
                }
        }
    }

    override fun captureException(throwable: Throwable, message: String?) {
        errorMonitoringTools.forEach {
            it.captureException(throwable, message)
        }
    }

    override fun setUser(userId: String?, email: String?) {
        errorMonitoringTools.forEach {
            it.setUser(userId, email)
        }
    }

    override fun addTag(tag: String, value: String) {
        // A tag "screen" with value "cart" becomes the breadcrumb "screen : cart"; each tool
        // decides whether it keeps breadcrumbs at all.
        val stringToAdd = "$tag : $value"
        errorMonitoringTools.forEach {
            it.addBreadcrumb(stringToAdd)
        }
    }

    override fun isEnabled() = true

    override fun addIntTag(tag: String, value: Int) {
        val stringToAdd = "$tag : $value"
        errorMonitoringTools.forEach {
            it.addBreadcrumb(stringToAdd)
        }
    }

    private fun getEnvironment(): String {
        return "prod"
    }

    private fun getVariant(): String {
        return "prod"
    }
}
