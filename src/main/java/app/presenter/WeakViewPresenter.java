package app.presenter;

import java.lang.ref.WeakReference;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

/**
 * The view is held weakly, so getView can return null even without detach; check isViewAttached.
 */
public abstract class WeakViewPresenter<V> {

  private WeakReference<V> viewRef;
  protected CompositeDisposable disposables = new CompositeDisposable();

  public void setView(V view) {
    viewRef = new WeakReference<>(view);
  }

  /**
   * Hook for presenters that start work once the view is attached; the base only stores the view.
   */
  public void attachView(V view) {
    setView(view);
  }

  public V getView() {
    return viewRef == null ? null : viewRef.get();
  }

  protected final boolean isViewAttached() { return viewRef != null && viewRef.get() != null; }

  public void detach() {
    viewRef = null;
    disposables.clear();
  }
}
