/*
 * Wraps SettingsDataSource so callers can read and write the stored Braze flag and Datadog config,
 * and it also relays strings passed to publish to anyone observing stream.
 */
package app.settings

import com.raltarel.android.model.bootstrap.DatadogConfig
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject

/**
 * Gives access to the stored Braze SDK and Datadog settings,
 * and to a stream of published messages.
 */
class BrazeSdkRepository internal constructor(
    private val settingsDataSource: SettingsDataSource,
) {
    /**
     * A BehaviorSubject, so each new subscriber to stream first receives the most recently
     * published string.
     */
    private val subject = BehaviorSubject.create<String>()

    val stream: Observable<String>
        get() = subject

    fun getDatadogConfig(): DatadogConfig? = settingsDataSource.getDatadogConfig()

    fun saveDatadogConfig(config: DatadogConfig?) {
        settingsDataSource.saveDatadogConfig(config)
    }

    /**
     * A missing configuration counts as disabled, because the == true check turns a null result
     * into false.
     */
    fun isBrazeEnabled(): Boolean = settingsDataSource.getBrazeSdkConfiguration()?.enabled == true

    fun setBrazeEnabled(enabled: Boolean) {
        settingsDataSource.saveBrazeSdkConfiguration(BrazeSDKConfiguration(enabled))
    }

    fun publish(s: String?) {
        subject.onNext(s ?: "")
    }
}
