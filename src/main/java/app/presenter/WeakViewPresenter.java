package app.presenter;

import java.lang.ref.WeakReference;

import app.disposable.a_2;

/**
 * The view is held weakly, so getView can return null even without detach; check isViewAttached.
 */
public abstract class WeakViewPresenter<V> {

  private WeakReference<V> viewRef;
  protected a_2 disposables = new a_2();

  public void setView(V view) {
    viewRef = new WeakReference<>(view);
  }

  public V getView() {
    return viewRef == null ? null : viewRef.get();
  }

  protected final boolean isViewAttached() { return viewRef != null && viewRef.get() != null; }

  public void detach() {
    viewRef = null;
    disposables.d();
  }
}
