/*
 * Contract for holders that add, remove, or remove-and-dispose disposables.
 */
package app.disposable;

public interface DisposableContainer {
    boolean remove(Disposable d);

    boolean add(Disposable d);

    boolean removeAndDispose(Disposable d);
}
