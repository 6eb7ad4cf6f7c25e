/*
 * Span contract: tag setters return a Span for chained calls; finish now or at a given time.
 */
package tracing3;

public interface Span {
    void finish();

    Span setTag(String key, String value);

    Span setMetric(String key, Number value);

    void finish(long finishTime);

    SpanContext context();

    Span setTag(String key, boolean value);
}
