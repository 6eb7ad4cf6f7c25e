/*
 * Wraps each OkHttp call so that I/O failures become RequestUrlException carrying the request, and
 * non-2xx responses become HttpRequestException.
 */
package app.network.interceptor

import app.network.exception.HttpRequestException
import app.network.exception.RequestUrlException
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException
import java.io.InterruptedIOException
import java.net.SocketTimeoutException

/**
 * Maps HTTP responses and common network failures to project-level exceptions.
 */
class ErrorMappingInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()

        val response = try {
            chain.proceed(request)
        } catch (e: SocketTimeoutException) {
            // This branch must come first because SocketTimeoutException subclasses
            // InterruptedIOException, which would otherwise rethrow it unwrapped.
            throw RequestUrlException(e, request)
        } catch (e: InterruptedIOException) {
            // Other interruptions, such as cancelled calls, propagate unchanged.
            throw e
        } catch (e: IOException) {
            throw RequestUrlException(e, request)
        }

        if (!response.isSuccessful) {
            throw HttpRequestException(response.request, response)
        }
        return response
    }
}
