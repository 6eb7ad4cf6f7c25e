/*
 * Narrows the return type of Glide's builder methods so that a chain started on a
 * GlideRequestBuilder keeps that type to its end. Every override does the same two steps: it calls
 * the superclass method with the same arguments, then casts what comes back. The cast succeeds
 * only when the superclass hands back a GlideRequestBuilder; any other object makes the call throw
 * a ClassCastException. GlideRequestManager.as is where these builders are created.
 */
package app.di2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * Extension of {@link com.bumptech.glide.RequestBuilder} whose chained calls return
 * {@link GlideRequestBuilder}.
 */
public class GlideRequestBuilder<TranscodeType> extends com.bumptech.glide.RequestBuilder<TranscodeType> {
  /**
   * The constructor is package-private, so only code in app.di2, such as GlideRequestManager.as,
   * can build one. The arguments go to the superclass unchanged.
   */
  GlideRequestBuilder(com.bumptech.glide.Glide glide, com.bumptech.glide.RequestManager requestManager,
      Class<TranscodeType> transcodeClass, Context context) {
    super(glide, requestManager, transcodeClass, context);
  }

  @Override
  public GlideRequestBuilder<TranscodeType> p0(e6.f_2<TranscodeType> listener) {
    // The listener's type parameter must match TranscodeType, so a listener written for another
    // resource type does not compile here.
    return ((GlideRequestBuilder<TranscodeType>) super.p0(listener));
  }

  @Override
  public GlideRequestBuilder<TranscodeType> a(e6.a_2<?> options) {
    // Accepts option objects with any type argument; only the returned builder is narrowed.
    return ((GlideRequestBuilder<TranscodeType>) super.a(options));
  }

  @Override
  public GlideRequestBuilder<TranscodeType> clone() {
    // The cast depends on the copy keeping this subclass as its runtime type.
    return ((GlideRequestBuilder<TranscodeType>) super.clone());
  }

  @Override
  public GlideRequestBuilder<TranscodeType> d(Class<?> type) {
    return ((GlideRequestBuilder<TranscodeType>) super.d(type));
  }

  @Override
  public GlideRequestBuilder<TranscodeType> e(p5.j_2 strategy) {
    return ((GlideRequestBuilder<TranscodeType>) super.e(strategy));
  }

  @Override
  public GlideRequestBuilder<TranscodeType> f(w5.n_2 strategy) {
    return ((GlideRequestBuilder<TranscodeType>) super.f(strategy));
  }

  @Override
  public GlideRequestBuilder<TranscodeType> g(int resourceId) {
    return ((GlideRequestBuilder<TranscodeType>) super.g(resourceId));
  }

  @Override
  public GlideRequestBuilder<TranscodeType> D0(e6.f_2<TranscodeType> listener) {
    return ((GlideRequestBuilder<TranscodeType>) super.D0(listener));
  }

  @Override
  public GlideRequestBuilder<TranscodeType> E0(Object source) {
    return ((GlideRequestBuilder<TranscodeType>) super.E0(source));
  }

  @Override
  public GlideRequestBuilder<TranscodeType> load(String source) {
    // Because this String overload sits alongside E0(Object), overload resolution picks it for a
    // String argument, and the chain still yields a GlideRequestBuilder.
    return ((GlideRequestBuilder<TranscodeType>) super.load(source));
  }

  @Override
  public GlideRequestBuilder<TranscodeType> R() {
    return ((GlideRequestBuilder<TranscodeType>) super.R());
  }

  @Override
  public GlideRequestBuilder<TranscodeType> S(boolean flag) {
    return ((GlideRequestBuilder<TranscodeType>) super.S(flag));
  }

  @Override
  public GlideRequestBuilder<TranscodeType> T() {
    return ((GlideRequestBuilder<TranscodeType>) super.T());
  }

  @Override
  public GlideRequestBuilder<TranscodeType> U() {
    return ((GlideRequestBuilder<TranscodeType>) super.U());
  }

  @Override
  public GlideRequestBuilder<TranscodeType> V() {
    return ((GlideRequestBuilder<TranscodeType>) super.V());
  }

  @Override
  public GlideRequestBuilder<TranscodeType> Y(int first, int second) {
    return ((GlideRequestBuilder<TranscodeType>) super.Y(first, second));
  }

  @Override
  public GlideRequestBuilder<TranscodeType> Z(Drawable drawable) {
    return ((GlideRequestBuilder<TranscodeType>) super.Z(drawable));
  }

  @Override
  public GlideRequestBuilder<TranscodeType> a0(com.bumptech.glide.Priority priority) {
    return ((GlideRequestBuilder<TranscodeType>) super.a0(priority));
  }

  @Override
  public <Y> GlideRequestBuilder<TranscodeType> f0(n5.g_2<Y> option, Y value) {
    // Y ties the option to its value, so a value of the wrong type for the option is rejected at
    // compile time.
    return ((GlideRequestBuilder<TranscodeType>) super.f0(option, value));
  }

  @Override
  public GlideRequestBuilder<TranscodeType> g0(n5.f_2 key) {
    return ((GlideRequestBuilder<TranscodeType>) super.g0(key));
  }

  @Override
  public GlideRequestBuilder<TranscodeType> h0(float value) {
    return ((GlideRequestBuilder<TranscodeType>) super.h0(value));
  }

  @Override
  public GlideRequestBuilder<TranscodeType> i0(boolean flag) {
    return ((GlideRequestBuilder<TranscodeType>) super.i0(flag));
  }

  @Override
  public GlideRequestBuilder<TranscodeType> l0(n5.l_2<Bitmap> transformation) {
    return ((GlideRequestBuilder<TranscodeType>) super.l0(transformation));
  }

  @Override
  public GlideRequestBuilder<TranscodeType> o0(boolean flag) {
    // Like the other overrides, it adds no behaviour of its own; all state changes happen in the
    // superclass.
    return ((GlideRequestBuilder<TranscodeType>) super.o0(flag));
  }
}
