/*
 * Display callbacks driven by CartProductPresenter: rendering the product from its JSON with
 * toggles and tracking contexts, showing features, a single article, or replacements for an
 * unavailable item.
 */
package app.binding

import app.descriptor.ContextDescriptor
import app.descriptor.ScreenDescriptor
import com.raltarel.android.model.FeatureToggle
import com.raltarel.android.model.listitems.ListItem
import com.raltarel.android.model.listitems.SingleArticleItem

interface ProductView {
    fun showProductJson(
        productJson: String,
        animate: Boolean,
        featureToggles: List<FeatureToggle>,
        screenDescriptor: ScreenDescriptor?,
        contexts: List<ContextDescriptor>
    )

    fun showProductFeatures(productId: String, features: List<String>)
    fun showSingleArticle(article: SingleArticleItem)
    /**
     * screenId is null when no screen descriptor was set.
     */
    fun showReplacements(unavailableItem: ListItem, screenId: String?)
}
