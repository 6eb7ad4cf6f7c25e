package tracing3;

import java.io.Closeable;

/**
 * Narrows Closeable.close so try-with-resources needs no IOException handling.
 */
public interface SpanScope extends Closeable {
  /** Closes this scope without throwing a checked exception. */
  @Override
  void close();
}
