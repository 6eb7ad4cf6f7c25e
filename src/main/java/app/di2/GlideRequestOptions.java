/*
 * Narrows the return type of every overridden option method to GlideRequestOptions so that a chain
 * of option calls keeps this type. Each method calls the superclass method with the same arguments
 * and casts the result, which throws a ClassCastException if the superclass returns any other
 * object. GlideRequestManager.z relies on this type, turning other options into a
 * GlideRequestOptions before storing them.
 */
package app.di2;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * Extension of {@link e6.g_2} whose chained calls return {@link GlideRequestOptions}.
 *
 * <p>Methods in this class are thin wrappers of {@code e6.g_2} methods, calling
 * {@code e6.g_2} methods and returning the narrower type.
 *
 * @see e6.g_2
 */
public final class GlideRequestOptions extends e6.g_2 {
  /**
   * GlideRequestManager.z calls this on a new instance to take in options of another type. The
   * wildcard lets options with any type argument be passed.
   */
  @Override
  public GlideRequestOptions a(e6.a_2<?> options) {
    return ((GlideRequestOptions) super.a(options));
  }

  @Override
  public GlideRequestOptions R() {
    return ((GlideRequestOptions) super.R());
  }

  @Override
  public GlideRequestOptions S(boolean flag) {
    return ((GlideRequestOptions) super.S(flag));
  }

  @Override
  public GlideRequestOptions T() {
    return ((GlideRequestOptions) super.T());
  }

  @Override
  public GlideRequestOptions U() {
    return ((GlideRequestOptions) super.U());
  }

  @Override
  public GlideRequestOptions V() {
    return ((GlideRequestOptions) super.V());
  }

  @Override
  public GlideRequestOptions Y(int first, int second) {
    return ((GlideRequestOptions) super.Y(first, second));
  }

  @Override
  public GlideRequestOptions Z(Drawable drawable) {
    return ((GlideRequestOptions) super.Z(drawable));
  }

  @Override
  public GlideRequestOptions a0(com.bumptech.glide.Priority priority) {
    return ((GlideRequestOptions) super.a0(priority));
  }

  /**
   * Y binds the option to its value, so a mismatched value fails to compile.
   */
  @Override
  public <Y> GlideRequestOptions f0(n5.g_2<Y> option, Y value) {
    return ((GlideRequestOptions) super.f0(option, value));
  }

  @Override
  public GlideRequestOptions g0(n5.f_2 key) {
    return ((GlideRequestOptions) super.g0(key));
  }

  @Override
  public GlideRequestOptions h0(float value) {
    return ((GlideRequestOptions) super.h0(value));
  }

  @Override
  public GlideRequestOptions i0(boolean flag) {
    return ((GlideRequestOptions) super.i0(flag));
  }

  @Override
  public GlideRequestOptions l0(n5.l_2<Bitmap> transformation) {
    return ((GlideRequestOptions) super.l0(transformation));
  }

  @Override
  public GlideRequestOptions o0(boolean flag) {
    return ((GlideRequestOptions) super.o0(flag));
  }

  /**
   * b and h have no counterpart among the GlideRequestBuilder overrides.
   */
  @Override
  public GlideRequestOptions b() {
    return ((GlideRequestOptions) super.b());
  }

  @Override
  public GlideRequestOptions clone() {
    // The cast holds only if the copy keeps GlideRequestOptions as its runtime class.
    return ((GlideRequestOptions) super.clone());
  }

  @Override
  public GlideRequestOptions d(Class<?> type) {
    return ((GlideRequestOptions) super.d(type));
  }

  @Override
  public GlideRequestOptions e(p5.j_2 strategy) {
    return ((GlideRequestOptions) super.e(strategy));
  }

  @Override
  public GlideRequestOptions f(w5.n_2 strategy) {
    return ((GlideRequestOptions) super.f(strategy));
  }

  @Override
  public GlideRequestOptions g(int resourceId) {
    return ((GlideRequestOptions) super.g(resourceId));
  }

  @Override
  public GlideRequestOptions h(n5.b_2 format) {
    return ((GlideRequestOptions) super.h(format));
  }
}
