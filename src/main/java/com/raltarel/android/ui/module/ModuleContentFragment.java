package com.raltarel.android.ui.module;

/** The content shown in a module container: whether it may be left without asking first. */
public interface ModuleContentFragment {
    boolean canProceed();

    /** The container closes at once when its content may be left. */
    default boolean isCloseable() {
        return canProceed();
    }
}
