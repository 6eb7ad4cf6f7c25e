/*
 * Writes the given DeeplinkHandler into the fragment's deeplinkHandler field, overwriting it.
 */
package app.injection2;

import app.deeplink.DeeplinkHandler;

public final class FieldInjector {
    public static void injectHandler(BaseFragment baseFragment, DeeplinkHandler deeplinkHandler) {
        baseFragment.deeplinkHandler = deeplinkHandler;
    }
}
