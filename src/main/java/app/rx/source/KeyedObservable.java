/*
 * Abstract t_2 subclass that stores a key, set once in the constructor and readable within this
 * package.
 */
package app.rx.source;

import io.reactivex.rxjava3.core.t_2;

public abstract class KeyedObservable<K, T> extends t_2<T> {
    final K key;

    protected KeyedObservable(K key) {
        this.key = key;
    }
}
