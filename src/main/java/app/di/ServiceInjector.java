/*
 * Assigns a ViewModelFactory to an OverlayMessageFragment's viewModelFactory field by direct
 * write.
 */
package app.di;

import viewmodel.ViewModelFactory;

public final class ServiceInjector {

  public static void injectService(final OverlayMessageFragment fragment,
      final ViewModelFactory viewModelFactory) {
    fragment.viewModelFactory = viewModelFactory;
  }
}
