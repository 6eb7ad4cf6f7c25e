/*
 * Callback for the span of a finished OkHttp request; response or error may be null.
 */
package tracing2

import okhttp3.Request
import okhttp3.Response
import tracing3.Span

interface SpanCallback {
    fun onSpanFinished(request: Request, span: Span, response: Response?, error: Throwable?)
}
