/*
 * Static helpers that set dependencies directly on fields of an OrderLineArticleBundleView, one
 * for the color resolver and one for the promo label factory. Each only assigns the given object,
 * with no checks.
 */
package app.order.line;

import app.scheduling.ColorResolver;
import app.ui.pill.PillTextViewFactory;

import com.raltarel.android.ui.widget.orderline.bundle.OrderLineArticleBundleView;

public final class OrderLineBundleInjector {
    @SuppressWarnings({"unused"})
    public static void injectBundleDependency(OrderLineArticleBundleView instance,
                                              ColorResolver _colorConverter) {
        instance.colorConverter = _colorConverter;
    }

    @SuppressWarnings({"unused"})
    public static void injectArticleDependency(OrderLineArticleBundleView instance,
                                               PillTextViewFactory factory) {
        // The factory passed in becomes the view's promoLabelFactory.
        instance.promoLabelFactory = factory;
    }
}
