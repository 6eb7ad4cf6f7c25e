/*
 * Applies preset enter, exit, pop-enter and pop-exit animations from the navigation library's
 * resources to a fragment transaction; call it before adding or replacing fragments.
 */
package com.altenia.api.impl.util;

import androidx.fragment.app.FragmentTransaction;

import com.walmartlabs.ern.navigation.res.lib.R;

public class AnimUtil {
    public static void fade(FragmentTransaction fragmentTransaction) {
        fragmentTransaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out);
    }

    public static void slide(FragmentTransaction fragmentTransaction) {
        // Slides the new fragment in and fades the old one out; on back navigation the previous
        // fragment fades back in while this one slides out.
        fragmentTransaction.setCustomAnimations(R.anim.slide_in, R.anim.fade_out, R.anim.fade_in, R.anim.slide_out);
    }
}
