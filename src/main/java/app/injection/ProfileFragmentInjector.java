/*
 * Writes the given AccountFacade straight into a ProfileFragment's accountInteractor field,
 * storing null as given.
 */
package app.injection;

import com.raltarel.android.modules.profile.ui.ProfileFragment;

import app.cart4.AccountFacade;

public final class ProfileFragmentInjector {

    public static void injectValue(ProfileFragment instance, AccountFacade value) {
        instance.accountInteractor = value;
    }
}
