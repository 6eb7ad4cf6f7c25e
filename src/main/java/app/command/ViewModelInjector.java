package app.command;

import viewmodel.ViewModelFactory;

import app.features.FeatureFlags;

public final class ViewModelInjector {

    /**
     * Sets featureProvider and viewModelFactory; both fields must be public.
     */
    public static void injectTracker(ShoppingFragment instance, FeatureFlags value) {
        instance.featureProvider = value;
    }

    public static void injectStore(ShoppingFragment instance, ViewModelFactory value) {
        instance.viewModelFactory = value;
    }
}
