package event;

import com.raltarel.android.rest.model.ErrorInfo;

/**
 * An event sent over the app's bus: what happened (type), what it happened to (payload) and,
 * for failures, the backend's error details. Payload and error info may be null.
 *
 * @param <T> the event type, usually an enum
 * @param <P> the payload type
 */
public class Event<T, P> {
    private final T type;
    private final P payload;
    private final ErrorInfo errorInfo;

    public Event(T type, P payload) {
        this(type, payload, null);
    }

    public Event(T type, P payload, ErrorInfo errorInfo) {
        this.type = type;
        this.payload = payload;
        this.errorInfo = errorInfo;
    }

    public T getType() {
        return type;
    }

    public P getPayload() {
        return payload;
    }

    public ErrorInfo getErrorInfo() {
        return errorInfo;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{type=" + type + ", payload=" + payload + ", errorInfo=" + errorInfo + "}";
    }
}
