package app.di2;

import android.view.View;

/**
 * Returns Glide's request manager for a view.
 */
public final class GlideViews {
  /**
   * Glide hands out its own RequestManager: the generated GlideRequestManager subclass needs the
   * annotation processor's GeneratedAppGlideModuleImpl, which this build does not run.
   */
  public static com.bumptech.glide.RequestManager with(View view) {
    return com.bumptech.glide.Glide.with(view);
  }
}
