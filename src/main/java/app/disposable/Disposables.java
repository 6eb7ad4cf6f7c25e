/*
 * Static factories for Disposable values: a shared already-disposed constant, and new wrappers
 * around a Runnable.
 */
package app.disposable;

import disposables.EmptyDisposable;

import functions.EmptyRunnable;

import java.util.Objects;

public final class Disposables {
    public static Disposable disposed() {
        return EmptyDisposable.INSTANCE;
    }

    /**
     * Builds a new wrapper on every call, whereas disposed() returns one shared constant.
     */
    public static Disposable empty() {
        return fromRunnable(EmptyRunnable.INSTANCE);
    }

    public static Disposable fromRunnable(Runnable run) {
        Objects.requireNonNull(run, "run is null");
        return new RunnableDisposable(run);
    }

}
