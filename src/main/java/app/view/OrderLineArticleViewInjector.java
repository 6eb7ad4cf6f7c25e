/*
 * Fills four dependency fields of an OrderLineArticleView by direct assignment, one static method
 * per field, with no checks. The parameter type fixes which field is written: a ColorResolver
 * always goes to colorConverter and an ImageLoader to imageManager, whatever the method is called.
 */
package app.view;

import com.raltarel.android.ui.widget.orderline.article.OrderLineArticleView;

import app.scheduling.ColorResolver;
import app.support.ImageLoader;
import app.support.DeepLinkRouter;
import app.ui.pill.PillTextViewFactory;

public final class OrderLineArticleViewInjector {

    public static void injectImageLoader(OrderLineArticleView instance, ColorResolver value) {
        instance.colorConverter = value;
    }

    public static void injectPriceFormatter(OrderLineArticleView instance, ImageLoader value) {
        instance.imageManager = value;
    }

    public static void injectLocaleProvider(OrderLineArticleView instance, DeepLinkRouter value) {
        instance.navigationManager = value;
    }

    public static void injectCartStore(OrderLineArticleView instance, PillTextViewFactory value) {
        instance.promoLabelFactory = value;
    }
}
