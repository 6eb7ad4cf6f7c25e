package event;

/**
 * An event that is only its payload, with no type.
 *
 * @param <P> the payload type
 */
public class SimpleEvent<P> {
    private final P payload;

    public SimpleEvent(P payload) {
        this.payload = payload;
    }

    public P getPayload() {
        return payload;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{payload=" + payload + "}";
    }
}
