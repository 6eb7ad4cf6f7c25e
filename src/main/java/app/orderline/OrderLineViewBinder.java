/*
 * Setter helpers that assign an ImageLoader or a DeepLinkRouter to the matching field of an
 * OrderLineArticleBundleItemView, one dependency per call.
 */
package app.orderline;

import com.raltarel.android.ui.widget.orderline.bundle.item.OrderLineArticleBundleItemView;

import app.support.DeepLinkRouter;
import app.support.ImageLoader;

public final class OrderLineViewBinder {

    public static void setArticleBundle(OrderLineArticleBundleItemView target, ImageLoader imageLoader) {
        target.imageManager = imageLoader;
    }

    public static void setBundleItem(OrderLineArticleBundleItemView target, DeepLinkRouter deepLinkRouter) {
        target.navigationManager = deepLinkRouter;
    }
}
