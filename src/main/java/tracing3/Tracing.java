/*
 * Closeable tracing entry point. It builds spans by resource name, with an optional start time and
 * parent. It also injects span contexts into a carrier and extracts them from one through a
 * ContextCarrier.
 */
package tracing3;

import java.io.Closeable;

import propagation.ContextCarrier;

public interface Tracing extends Closeable {
    Tracer tracer();

    SpanBuilder spanBuilder(String resourceName);

    interface SpanBuilder {
        SpanBuilder startTime(long timestamp);

        SpanBuilder parent(SpanContext context);

        Span start();
    }

    <C> void inject(SpanContext spanContext, ContextCarrier<C> formatter, C carrier);

    <C> SpanContext extract(ContextCarrier<C> formatter, C carrier);

    @Override void close();
}
