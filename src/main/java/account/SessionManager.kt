/*
 * Holds the current SessionInfo, read from JSON in preferences when constructed, and publishes it
 * through a BehaviorSubject. The setters change only the in-memory session. saveSession writes it
 * as JSON and republishes, so changes persist and reach observers only after that call.
 * clearSession switches back to the global endpoint, resets the core fields, wipes the preferences
 * and republishes.
 */
package account

import android.content.Context
import android.content.SharedPreferences
import app.delivery.LocaleManager
import app.monitoring.ErrorLogger
import com.raltarel.android.R
import com.raltarel.android.model.FeatureToggle
import com.raltarel.android.model.SessionInfo
import com.google.gson.Gson
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject

class SessionManager(
    private val context: Context,
    private val localeManager: LocaleManager,
    private val prefs: SharedPreferences,
    private val gson: Gson,
    private val errorMonitoring: ErrorLogger
) {

    /**
     * A BehaviorSubject replays the latest session to each new subscriber.
     */
    private val sessionSubject: BehaviorSubject<SessionInfo> = BehaviorSubject.create()

    private var session: SessionInfo = SessionInfo()

    init {
        // The session is loaded before it is published, so the first value observers see is the
        // stored session.
        this.session = loadSession()
        publishSession()
        updateErrorMonitoringUser()
    }

    private fun publishSession() {
        sessionSubject.onNext(session)
    }

    // ==================== Loading & Saving ====================

    private fun loadSession(): SessionInfo {
        val rawSessionData = prefs.getString("AccountControl.PREF_KEY.SESSION_INFO_DATA", null)
        // A missing key, or JSON that Gson parses to null, falls back to an empty SessionInfo.
        // Malformed JSON throws out of the constructor.
        return (if (rawSessionData != null) gson.fromJson(
            rawSessionData,
            SessionInfo::class.java
        ) else null) ?: SessionInfo()
    }

    fun saveSession() {
        // Only saving is serialized; the setters take no lock.
        synchronized(this) {
            val rawSessionData = gson.toJson(session)
            prefs.edit()
                .putString("AccountControl.PREF_KEY.SESSION_INFO_DATA", rawSessionData)
                .apply()
            publishSession()
        }
    }

    // ==================== Session ====================

    fun clearSession(context: Context) {
        // The global endpoint from resources becomes both the active service endpoint and the
        // session base URL.
        val endpoint = context.getString(R.string.config_server_global_endpoint)
        ServiceRegistry.switchEndpoint(endpoint)

        setBaseUrl(endpoint)
        setUserId(null)
        setAccessToken(null)
        setCountry(null)
        session.accessToken = null

        // commit writes synchronously and removes every key in these preferences, including the
        // stored session JSON.
        prefs.edit().clear().commit()

        // featureFlags and firstName are not reset in memory and are still published below.
        errorMonitoring.setUser(null, null)

        // The session is published but not saved, so a restart loads an empty SessionInfo.
        publishSession()
    }

    fun updateErrorMonitoringUser() {
        val userId = session.userId
        // A null or blank user id leaves the monitoring user unchanged.
        if (!userId.isNullOrBlank()) {
            errorMonitoring.setUser(userId, null)
        }
    }

    // ==================== Getters/Setters ====================

    val accessToken: String?
        get() = session.accessToken

    val baseUrl: String?
        get() = session.baseUrl

    val country: String?
        get() = session.country

    val featureFlags: List<FeatureToggle>?
        get() = session.featureFlags

    val firstName: String?
        get() = session.firstName

    val sessionObservable: Observable<SessionInfo>
        get() = sessionSubject

    val userId: String?
        get() = session.userId

    fun hasAccessToken(): Boolean {
        // An empty string still counts as having a token.
        return session.accessToken != null
    }

    fun setAccessToken(accessToken: String?) {
        session.accessToken = accessToken
    }

    fun setBaseUrl(baseUrl: String?) {
        session.baseUrl = baseUrl
    }

    fun setCountry(country: String?) {
        // Passing null clears the stored country but leaves the current locale as it is.
        session.country = country

        if (country != null) {
            localeManager.withLocale(country, context)
        }
    }

    fun setFeatureFlags(value: List<FeatureToggle>) {
        session.featureFlags = value
    }

    fun setUserId(userId: String?) {
        session.userId = userId
    }
}
