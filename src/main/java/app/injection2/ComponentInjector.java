/*
 * Static helpers that write a FeatureFlags or a DeepLinkRouter into a ToolbarFragment's fields,
 * replacing any earlier value.
 */
package app.injection2;

import app.features.FeatureFlags;
import app.support.DeepLinkRouter;
import profile.editor.PresenterBase;

public final class ComponentInjector<T extends PresenterBase> {
    public static <T extends PresenterBase> void injectRepository(ToolbarFragment<T> toolbarFragment, FeatureFlags featureFlags) {
        toolbarFragment.featureProvider = featureFlags;
    }

    public static <T extends PresenterBase> void injectDataSource(ToolbarFragment<T> toolbarFragment, DeepLinkRouter deepLinkRouter) {
        toolbarFragment.navigationManager = deepLinkRouter;
    }
}
