package app.exceptions;

import java.util.HashMap;
import java.util.Map;

import delegates.ErrorDelegate;
import timber.log.Timber;

/**
 * Orchestrates error handling for application-scoped exceptions. Individual {@link Throwable}
 * types may be bound to an {@link ErrorDelegate}; the exception handler
 * is responsible for routing incoming exceptions to the appropriate delegates.
 */
public class ExceptionHandler {
    /* lookup table for delegates */
    private final Map<Class<? extends Throwable>, ErrorDelegate> handlers = new HashMap<>();

    private ExceptionHandler() {
    }

    /**
     * Route the {@link Throwable} event to its delegate
     *
     * @param throwable error being dispatched
     */
    public void handle(Throwable throwable) {
        // Lookup is by exact runtime class, so subclasses of a bound type are not routed. Unbound
        // types are silently ignored.
        if (handlers.containsKey(throwable.getClass())) {
            handlers.get(throwable.getClass()).handle(throwable);
        }
    }

    public static final class Builder {
        private ExceptionHandler handler = new ExceptionHandler();

        /**
         * Binding the same type again replaces the earlier delegate.
         */
        public <T extends Throwable> Builder addDelegate(Class<T> errorType, ErrorDelegate<T> delegate) {
            handler.handlers.put(errorType, delegate);
            return this;
        }

        /**
         * Every call returns the same instance, so adding delegates after build changes handlers
         * already in use.
         */
        public ExceptionHandler build() {
            if (handler.handlers.isEmpty()) {
                Timber.i("Building an ExceptionHandler without delegates.");
            }
            return handler;
        }
    }
}
