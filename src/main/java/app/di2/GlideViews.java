package app.di2;

import android.view.View;

/**
 * Returns the app's {@link GlideRequestManager} for a view.
 */
public final class GlideViews {
  /**
   * Throws ClassCastException unless Glide hands out GlideRequestManager instances for this view.
   */
  public static GlideRequestManager with(View view) {
    return ((GlideRequestManager) com.bumptech.glide.Glide.with(view));
  }
}
