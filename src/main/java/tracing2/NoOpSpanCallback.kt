/*
 * SpanCallback that ignores every finished span, whether its request succeeded or failed.
 */
package tracing2

import okhttp3.Request
import okhttp3.Response
import tracing3.Span

class NoOpSpanCallback : SpanCallback {

    override fun onSpanFinished(
        request: Request,
        span: Span,
        response: Response?,
        error: Throwable?
    ) {
    }
}
