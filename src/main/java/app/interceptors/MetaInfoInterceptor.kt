/*
 * Copies the meta-info header of every response into the analytics tracker as backend context,
 * passing null when the header is absent, then returns the response unchanged.
 */
package app.interceptors

import app.analytics2.AnalyticsTracker
import okhttp3.Interceptor
import okhttp3.Response

class MetaInfoInterceptor(
    private val analyticsHelper: AnalyticsTracker
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        val linkeMetaInfo = response.headers["picnic-meta-info"]
        analyticsHelper.setBackendContext(linkeMetaInfo)

        return response
    }
}
