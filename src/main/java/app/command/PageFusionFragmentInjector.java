/*
 * Writes the given ViewModelFactory straight into a PageFusionFragment's viewModelFactory field,
 * with no null check.
 */
package app.command;

import com.raltarel.android.ui.feature.page.PageFusionFragment;

import viewmodel.ViewModelFactory;

public final class PageFusionFragmentInjector {

    public static void injectPageStore(PageFusionFragment instance, ViewModelFactory value) {
        instance.viewModelFactory = value;
    }
}
