/*
 * Sends ApiRequest objects through a lazily built OkHttp client and reports each outcome to an
 * optional listener. send checks the URL, buildRequest turns the request into an OkHttp Request
 * carrying per-call and temporary headers, and the call is enqueued so ResponseCallback delivers
 * the result later. Every call passes the logging interceptor and then the host override
 * interceptor, whose host is set through setHost and applies to all later calls.
 */
package app.network3

import app.logging.Logger
import app.network.HttpMethod
import app.network.model.ApiRequest
import app.network.model.ApiResponse
import app.network.model.ErrorCode
import app.network.util.RequestBodies
import app.network2.ContentType
import app.network2.RequestParameters
import app.network2.isValidUrl
import app.network2.toContentType
import app.network2.toHost
import java.io.IOException
import java.io.InterruptedIOException
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import okhttp3.Dispatcher
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

class HttpClientImpl(
    private val loggingEnabled: Boolean,
    override val tempStore: RequestParameters
) : HttpClient {

    /**
     * 将请求URL的host替换为设置的host
     */
    private val hostInterceptor = HostOverrideInterceptor()

    /**
     * Built on first use; interceptors run in the order added, so logging wraps the host rewrite
     * and the logged response comes from the overridden host.
     */
    private val client by lazy {
        val builder = OkHttpClient().newBuilder().apply {
            addInterceptor(
                LoggingInterceptor(loggingEnabled)
            )
            addInterceptor(
                hostInterceptor
            )
        }
        // Call, read and write each allow 60000 ms, that is 60 seconds; the one-thread executor
        // makes enqueued calls run one after another.
        builder.callTimeout(60000, TimeUnit.MILLISECONDS)
            .readTimeout(60000, TimeUnit.MILLISECONDS)
            .writeTimeout(60000, TimeUnit.MILLISECONDS)
            .dispatcher(Dispatcher(Executors.newSingleThreadExecutor()))
            .build()
    }


    /**
     * 添加请求头，包括临时请求头
     */
    private fun addHeaders(builder: Request.Builder, headers: Map<String, String>?): Request.Builder {
        // addHeader appends rather than replaces, so a name present in both maps is sent twice,
        // the per-call value first.
        headers?.forEach {
            builder.addHeader(it.key, it.value)
        }
        // 添加临时请求头
        tempStore.headers.forEach {
            builder.addHeader(it.key, it.value)
        }
        return builder
    }

    /**
     * 构建请求
     */
    private fun buildRequest(
        url: String,
        method: HttpMethod,
        headers: Map<String, String>?,
        body: Any?,
        contentType: ContentType
    ): Request {
        val mediaType = contentType.toContentType().toMediaTypeOrNull()
        // The body becomes text through toString before RequestBodies builds the payload; a null
        // body stays null.
        val requestBody = RequestBodies.create(body?.toString(), mediaType, method)
        val builder = Request.Builder().url(url).method(method.name, requestBody)
        return addHeaders(builder, headers).build()
    }


    override fun setHost(host: String?) {
        // A null argument clears the override, so requests keep their own host.
        this.hostInterceptor.host = host?.toHost()
    }

    /**
     * 发送请求
     */
    override fun send(request: ApiRequest, l: ((ApiResponse) -> Unit)?) {
        // An invalid URL never reaches OkHttp; the listener gets URL_NOT_VALID at once on the
        // caller's thread.
        if (!request.url.isValidUrl()) {
            l?.invoke(ApiResponse(errorCode = ErrorCode.URL_NOT_VALID))
            return
        }
        val req = buildRequest(
            request.url,
            request.method,
            request.headers,
            request.body,
            request.contentType
        )

        try {
            // enqueue returns at once; the result arrives later through ResponseCallback on the
            // dispatcher thread.
            client.newCall(req).enqueue(
                ResponseCallback(l)
            )
        } catch (e: InterruptedIOException) {
            // Interruption and timeouts are both reported as TIME_OUT.
            l?.invoke(ApiResponse(errorCode = ErrorCode.TIME_OUT))
        } catch (e: TimeoutException) {
            l?.invoke(ApiResponse(errorCode = ErrorCode.TIME_OUT))
        } catch (ex: IOException) {
            // Any other IOException is reported with its message only.
            l?.invoke(ApiResponse(message = ex.message))
        }
    }


    /**
     * 覆盖请求URL的host
     */
    private class HostOverrideInterceptor : Interceptor {

        /**
         * Read by every call through this client; null or blank turns the rewrite off.
         */
        var host: String? = null

        override fun intercept(chain: Interceptor.Chain): Response {
            var request = chain.request()
            // Copied once so the check and the rewrite see the same value even if setHost runs
            // meanwhile.
            val host = this.host
            if (host.isNullOrBlank() || host == request.url.host) {
                return chain.proceed(request)
            }
            // Only the host changes; for example, with override b, a request to host a keeps its
            // scheme, path and query but goes to b.
            val newHttpsUrl = chain.request().url.newBuilder().scheme(request.url.scheme)
                .host(host!!).build()
            request = chain.request().newBuilder().url(newHttpsUrl).build()
            return chain.proceed(request)
        }
    }


    /**
     *  打印日志
     */
    private class LoggingInterceptor(private val enabled: Boolean) : Interceptor {
        companion object {
            private fun describeRequest(request: Request): String {
                val builder = StringBuilder()
                builder.append("Request{method=")
                builder.append(request.method)
                builder.append("}")
                return builder.toString()
            }

            private fun describeResponse(response: Response): String {
                val builder = StringBuilder()
                builder.append("Response{code=")
                builder.append(response.code)
                builder.append(", message=")
                builder.append(response.message)
                builder.append("}")
                return builder.toString()
            }
        }

        @Throws(IOException::class)
        override fun intercept(chain: Interceptor.Chain): Response {
            val request = chain.request()
            if (enabled) {
                // Only the method is logged, so URL, headers and body stay out of the log.
                Logger.log(message = describeRequest(request))
            }
            val response = chain.proceed(request)
            if (enabled) {
                Logger.log(message = describeResponse(response))
            }
            return response
        }
    }
}
