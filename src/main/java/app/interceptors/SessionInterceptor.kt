/*
 * Reads session values the server sends in response headers: access token, country and base URL.
 * Each one present is stored, a base URL also switches the ServiceRegistry endpoint, and the
 * session is persisted once if anything changed. The response itself passes through untouched.
 */
package app.interceptors

import account.ServiceRegistry
import account.SessionManager
import okhttp3.Interceptor
import okhttp3.Response

class SessionInterceptor(
    private val sessionInfoManager: SessionManager
): Interceptor {

    private fun storeBaseUrl(baseUrl: String) {
        ServiceRegistry.switchEndpoint(baseUrl)
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val response : Response = chain.proceed(chain.request())

        var needsSave = false

        val accessToken = response.headers["x-picnic-auth"]
        if(accessToken != null) {
            needsSave = true
            sessionInfoManager.setAccessToken(accessToken)
        }

        val country = response.headers["picnic-country"]
        if (country != null) {
            needsSave = true
            sessionInfoManager.setCountry(country)
        }

        val baseUrl = response.headers["picnic-base-url"]
        if (baseUrl != null) {
            storeBaseUrl(baseUrl)
            needsSave = true
        }

        // A single save after all updates avoids one write per header; when none of the headers
        // are present, nothing is saved.
        if (needsSave) {
            sessionInfoManager.saveSession()
        }
        return response
    }
}
