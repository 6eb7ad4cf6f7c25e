/*
 * Rewrites each outgoing request before passing it down the chain. It copies the request's headers
 * and adds language, agent, device id, auth token and, when offline, a cache directive. It also
 * replaces an api-version placeholder segment in the path with the configured version. Resource
 * and locale values are read once at construction, while the access token is read again for every
 * request.
 */
package app.interceptors

import account.DeviceIdProvider
import account.SessionManager
import android.content.Context
import app.ui.AndroidUtils
import com.raltarel.android.R
import okhttp3.Headers
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import java.util.Locale

class HeaderInterceptor(
    private val context: Context,
    private val sessionInfoManager: SessionManager,
    private val deviceInfoManager: DeviceIdProvider
) : Interceptor {
    private var delayMs = 0

    /* Language of the user's system, read once when the interceptor is created */
    private val language: String = Locale.getDefault().language

    /**
     * Built as clientId;versionName-buildNumber; for example, client "x", version "1.2" and build
     * 34 give "x;1.2-34;".
     */
    private val agentInfo: String =
        "${context.resources.getString(R.string.config_app_client_id)};" +
                "${AndroidUtils.getVersionName()}" +
                "-" +
                "${AndroidUtils.getBuildNumber()};"

    /**
     * Used only when offline, so the cache may serve responses that expired up to this many
     * seconds ago.
     */
    private val maxStale =
        context.resources.getInteger(R.integer.config_server_header_max_stale)

    private val apiVersion =
        context.resources.getInteger(R.integer.config_server_api_version).toString()

    /* 'Accept-Language' indicates the natural language and locale that the client prefers. */
    private fun buildHeaders(request: Request, accessToken: String?): Headers {
        return request.headers
            .newBuilder().apply {
                // add appends rather than replaces, so a header of the same name already on the
                // request stays and both are sent.
                add("Accept-Language", language)
                add("x-picnic-agent", agentInfo)
                // The device header is omitted when the provider returns null.
                deviceInfoManager.getDeviceId()?.let {
                    add("x-picnic-did", it)
                }
                if (accessToken != null) {
                    add("x-picnic-auth", accessToken)
                }
                if (!AndroidUtils.isNetworkConnected(context)) {
                    add("Cache-Control", "max-stale=$maxStale")
                }
            }.build()
    }

    private fun rewriteApiVersion(request: Request): HttpUrl {
        val urlBuilder = request.url.newBuilder()
        val pathSegmentList = request.url.pathSegments
        // The template produces the segment "{api_version}"; for example, /{api_version}/cart with
        // version 17 becomes /17/cart. Only the first match is replaced, and URLs without it pass
        // through unchanged.
        val position = pathSegmentList.indexOf(String.format(PATH_SEGMENT_TEMPLATE, API_VERSION))
        if (position != -1) {
            urlBuilder.setPathSegment(position, apiVersion)
        }
        return urlBuilder.build()
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val accessToken = sessionInfoManager.accessToken
        val request = chain.request()
        val headers = buildHeaders(request, accessToken)
        val url = rewriteApiVersion(request)
        // Optional artificial delay, only in debug builds
        if (AndroidUtils.isDebugBuild() && delayMs != 0) {
            try {
                Thread.sleep(delayMs.toLong())
            }catch (ex: InterruptedException) {
                Thread.currentThread().interrupt()
            }
        }
        // The new headers and URL replace the originals on a copy of the request.
        return chain.proceed(request.newBuilder().headers(headers).url(url).build())
    }
}

private const val PATH_SEGMENT_TEMPLATE = "{%s}"
private const val API_VERSION = "api_version"
