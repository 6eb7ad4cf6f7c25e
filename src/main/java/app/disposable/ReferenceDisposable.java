/*
 * Holds a non-null resource in an AtomicReference and releases it at most once. dispose() swaps in
 * null atomically, so only the caller that wins the swap runs releaseResource, and a null
 * reference means disposed.
 */
package app.disposable;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

abstract class ReferenceDisposable<T> extends AtomicReference<T> implements Disposable {
    ReferenceDisposable(T value) {
        super(Objects.requireNonNull(value, "value is null"));
    }

    protected abstract void releaseResource(T value);

    @Override
    public final void dispose() {
        // This plain read skips the atomic swap when the object is already disposed.
        if (get() != null) {
            T value = getAndSet(null);
            if (value != null) {
                releaseResource(value);
            }
        }
    }

    @Override
    public final boolean isDisposed() {
        return get() == null;
    }

}
