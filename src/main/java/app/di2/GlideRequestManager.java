/*
 * Creates request builders of the GlideRequestBuilder type and makes sure every options object it
 * stores is a GlideRequestOptions. as() is where builders are made here. j(), n(), t() and
 * loadString cast the superclass result, which succeeds only when the superclass builds that
 * result through as().
 */
package app.di2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * Extension of {@link com.bumptech.glide.RequestManager} that creates {@link GlideRequestBuilder}s
 * and stores its options as {@link GlideRequestOptions}.
 *
 * @see com.bumptech.glide.RequestManager
 */
public class GlideRequestManager extends com.bumptech.glide.RequestManager {
  public GlideRequestManager(com.bumptech.glide.Glide glide,
      com.bumptech.glide.manager.Lifecycle lifecycle,
      com.bumptech.glide.manager.RequestManagerTreeNode treeNode, Context context) {
    super(glide, lifecycle, treeNode, context);
  }

  @Override
  public <ResourceType> GlideRequestBuilder<ResourceType> as(Class<ResourceType> resourceClass) {
    return new GlideRequestBuilder<>(a, this, resourceClass, b);
  }

  @Override
  public GlideRequestBuilder<Bitmap> j() {
    return ((GlideRequestBuilder) super.j());
  }

  @Override
  public GlideRequestBuilder<Drawable> n() {
    return ((GlideRequestBuilder) super.n());
  }

  @Override
  public GlideRequestBuilder<Drawable> t(Object source){
    return ((GlideRequestBuilder<Drawable>) super.t(source));
  }

  /**
   * This is a new name rather than an override. It forwards to the superclass load(String) and
   * casts the result the same way.
   */
  public GlideRequestBuilder<Drawable> loadString(String source) {
    return ((GlideRequestBuilder) super.load(source));
  }

  // Options that are not already GlideRequestOptions are wrapped before being stored.
  @Override
  protected void z(e6.g_2 options) {
    // Either branch hands super.z a GlideRequestOptions; any other options object is first fed
    // into a fresh instance through its a method.
    if (options instanceof GlideRequestOptions) {
      super.z(options);
    } else {
      super.z(new GlideRequestOptions().a(options));
    }
  }
}
