/*
 * Activates spans into scopes and reports the active span; two activate overloads are deprecated.
 */
package tracing3;

public interface Tracer {
    SpanScope activate(Span span);

    Span activeSpan();

    @Deprecated
    SpanScope activate(Span span, boolean finishSpanOnClose);

    @Deprecated
    SpanScope activate();
}
