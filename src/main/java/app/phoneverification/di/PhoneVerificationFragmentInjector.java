/*
 * Sets a PhoneVerificationFragment's viewModelFactory field directly from the given factory, with
 * no checks.
 */
package app.phoneverification.di;

import com.raltarel.android.ui.feature.phoneverification.PhoneVerificationFragment;

import viewmodel.ViewModelFactory;

public final class PhoneVerificationFragmentInjector {
    @SuppressWarnings({"unused"})
    public static void injectFragment(PhoneVerificationFragment instance, ViewModelFactory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }
}
