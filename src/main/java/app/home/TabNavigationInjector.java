/*
 * Assigns the given ViewModelFactory to a TabNavigationActivity's viewModelFactory field,
 * overwriting any earlier value; it keeps no state.
 */
package app.home;

import com.raltarel.android.ui.activity.tabnavigation.TabNavigationActivity;

import viewmodel.ViewModelFactory;

public final class TabNavigationInjector {
  public static void injectRouter(TabNavigationActivity tabNavigationActivity,
      ViewModelFactory viewModelFactory) {
    tabNavigationActivity.viewModelFactory = viewModelFactory;
  }
}
