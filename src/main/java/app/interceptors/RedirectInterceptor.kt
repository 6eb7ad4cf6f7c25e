/*
 * Handles Location headers itself. Each response that carries one is first offered to the event
 * handler as a deep link, and only if it is refused is the request re-sent to the new location.
 * Redirect depth is capped, and the auth header is dropped when a hop leaves the original scheme,
 * host and port.
 */
package app.interceptors

import app.deeplink.ActivityEventHandler
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import java.net.HttpURLConnection
import java.net.ProtocolException

class RedirectInterceptor(
    private val mainEventHandler: ActivityEventHandler
) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        return followRedirects(chain, chain.request())
    }

    /**
     * Recursively follows the 'Location' header of each response. Once the event handler accepts
     * a location, the current response is returned with its code replaced by 200.
     */
    private fun followRedirects(chain: Interceptor.Chain, request: Request): Response {
        return followRedirects(chain, request, 0)
    }

    private fun followRedirects(chain: Interceptor.Chain, request: Request, followUpCount: Int): Response {
        val response = chain.proceed(request)
        val location = response.headers["Location"]

        // Responses without a Location header are returned as they are.
        return location?.let {
            if (mainEventHandler.handleDeepLink(location)) {
                response.newBuilder().code(HttpURLConnection.HTTP_OK).build()
            } else {
                // followUpCount counts redirects already followed, so with a limit of 20 the 21st
                // consecutive redirect throws instead of being followed.
                if (followUpCount >= MAX_FOLLOW_UPS) {
                    response.close()
                    throw ProtocolException("Too many follow-up requests: ${followUpCount + 1}")
                }
                // The abandoned response is closed before the next request so its body does not
                // keep the connection.
                response.close()
                followRedirects(chain, redirectRequest(request, location), followUpCount + 1)
            }
        } ?: response
    }

    private fun redirectRequest(request: Request, location: String): Request {
        // Relative locations resolve against the current URL; if resolution fails, the raw string
        // goes to url(), which throws for an invalid URL.
        val next = request.newBuilder().url(request.url.resolve(location)?.toString() ?: location).build()
        val from = request.url
        val to = next.url
        val sameOrigin = from.scheme == to.scheme && from.host == to.host && from.port == to.port
        return if (sameOrigin) next else next.newBuilder().removeHeader(AUTH_HEADER).build()
    }
}

private const val MAX_FOLLOW_UPS = 20
private const val AUTH_HEADER = "x-picnic-auth"
