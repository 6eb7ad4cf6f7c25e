/*
 * Collects disposables so they can be disposed together, storing them in a lazily created
 * DisposableArray guarded by this object's monitor and a volatile disposed flag. Each operation
 * reads the flag without locking, then checks it again under the lock, so a container disposed
 * concurrently is not modified. Once disposed, add() disposes the incoming item instead of storing
 * it. clear() empties the set but leaves the container usable. Items are disposed outside the
 * lock, and failures are collected and rethrown after every item has been tried.
 */
package app.disposable;

import util.DisposableArray;
import util.ExceptionHelper;

import exceptions.CompositeException;
import exceptions.ErrorHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class CompositeDisposable implements Disposable, DisposableContainer {
    /**
     * Null until the first add, and set back to null by clear or dispose.
     */
    DisposableArray<Disposable> disposables;

    /**
     * Volatile so the unlocked fast-path reads see a dispose made on another thread. It is only
     * ever set to true and is never reset.
     */
    volatile boolean disposed;

    @Override
    public boolean remove(Disposable disposable) {
        Objects.requireNonNull(disposable, "disposable is null");
        if (disposed) {
            return false;
        }
        synchronized (this) {
            if (disposed) {
                return false;
            }

            DisposableArray<Disposable> set = disposables;
            // Returns false when nothing was ever added or the item is absent. The removed item is
            // not disposed here.
            if (set == null || !set.remove(disposable)) {
                return false;
            }
        }
        return true;
    }


    @Override
    public boolean add(Disposable disposable) {
        Objects.requireNonNull(disposable, "disposable is null");
        if (!disposed) {
            synchronized (this) {
                if (!disposed) {
                    DisposableArray<Disposable> set = disposables;
                    if (set == null) {
                        set = new DisposableArray<>();
                        disposables = set;
                    }
                    set.add(disposable);
                    return true;
                }
            }
        }
        // Reached only when the container is already disposed, so the caller's item is released
        // rather than kept.
        disposable.dispose();
        return false;
    }

    @Override
    public boolean removeAndDispose(Disposable tracked) {
        // Disposes the item only if this container actually held it, so a second call for the same
        // item disposes nothing.
        if (remove(tracked)) {
            tracked.dispose();
            return true;
        }
        return false;
    }

    public void clear() {
        if (disposed) {
            return;
        }
        DisposableArray<Disposable> set;
        synchronized (this) {
            if (disposed) {
                return;
            }
            set = disposables;
            disposables = null;
        }

        // The set is detached under the lock but disposed after the lock is released, so dispose
        // callbacks never run while holding the monitor.
        disposeAll(set);
    }

    @Override
    public void dispose() {
        if (disposed) {
            return;
        }
        DisposableArray<Disposable> set;
        synchronized (this) {
            if (disposed) {
                return;
            }
            disposed = true;
            set = disposables;
            disposables = null;
        }

        disposeAll(set);
    }

    void disposeAll(DisposableArray<Disposable> set) {
        if (set == null) {
            return;
        }
        List<Throwable> errors = null;
        // Only entries that are Disposable are disposed; any other slot is skipped.
        for (Object o : set.elements()) {
            if (o instanceof Disposable) {
                try {
                    ((Disposable) o).dispose();
                } catch (Throwable ex) {
                    // Each failure is reported to ErrorHandler and also kept, so one throwing item
                    // does not stop the rest from being disposed.
                    ErrorHandler.handle(ex);
                    if (errors == null) {
                        errors = new ArrayList<Throwable>();
                    }
                    errors.add(ex);
                }
            }
        }
        if (errors != null) {
            // A single failure is rethrown through ExceptionHelper.wrap; two or more are combined
            // into one CompositeException.
            if (errors.size() == 1) {
                throw ExceptionHelper.wrap(errors.get(0));
            }
            throw new CompositeException(errors);
        }
    }

    /**
     * Reports 0 once disposed, and also before anything has been added.
     */
    public int size() {
        if (disposed) {
            return 0;
        }
        synchronized (this) {
            if (disposed) {
                return 0;
            }
            DisposableArray<Disposable> set = disposables;
            return set != null ? set.size() : 0;
        }
    }

    @Override
    public boolean isDisposed() {
        return disposed;
    }
}
