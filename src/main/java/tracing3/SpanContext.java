/*
 * Identifies a span by a string trace id and span id.
 */
package tracing3;

public interface SpanContext {
    String traceId();

    String spanId();
}
