/*
 * Abstract t_2 whose subclasses supply attach and cancel hooks for an underlying source. hide()
 * wraps this instance in SafeObserverWrapper and passes the result through ObservableHooks.wrap.
 */
package app.rx.source;

import app.functional.ThrowingConsumer;

import io.reactivex.rxjava3.core.t_2;

import operators.SafeObserverWrapper;

import app.disposable.c_2;

import plugins.ObservableHooks;

public abstract class SourceObservable<T> extends t_2<T> {
    public t_2<T> hide() {
        return ObservableHooks.wrap(new SafeObserverWrapper<>(this));
    }

    public abstract void subscribeToSource(ThrowingConsumer<? super c_2> onAttach);

    public abstract void cancelSource();
}
