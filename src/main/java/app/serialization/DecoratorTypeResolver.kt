/*
 * Picks the concrete Decorator subclass for a JSON object by looking up its "type" string in a
 * fixed table, acting as a gson-fire TypeSelector while Gson reads decorators. The lookup is a
 * plain exact-match map access. The only state is that table, built once per resolver instance.
 * Classes come from the labels and quantity subpackages as well as the main decorators package.
 * They all share one key namespace, so each wire name must stay unique across them.
 */
package app.serialization

import com.raltarel.android.model.decorators.ArticleDeliveryIssuesDecorator
import com.raltarel.android.model.decorators.BasePriceDecorator
import com.raltarel.android.model.decorators.BasketGroupDecorator
import com.raltarel.android.model.decorators.BundlesButtonDecorator
import com.raltarel.android.model.decorators.CategoryLinkDecorator
import com.raltarel.android.model.decorators.Decorator
import com.raltarel.android.model.decorators.ImmutableDecorator
import com.raltarel.android.model.decorators.LabelDecorator
import com.raltarel.android.model.decorators.PackagingReuseTypeDecorator
import com.raltarel.android.model.decorators.PriceDecorator
import com.raltarel.android.model.decorators.PricePresentationDecorator
import com.raltarel.android.model.decorators.PriceStyleDecorator
import com.raltarel.android.model.decorators.PromoPreviewDecorator
import com.raltarel.android.model.decorators.SplitCountLabelDecorator
import com.raltarel.android.model.decorators.TitleStyleDecorator
import com.raltarel.android.model.decorators.UnavailableDecorator
import com.raltarel.android.model.decorators.UnitQuantityDecorator
import com.raltarel.android.model.decorators.ValidityDecorator
import com.raltarel.android.model.decorators.labels.ProductBrandTierDecorator
import com.raltarel.android.model.decorators.labels.ProductCharacteristicsDecorator
import com.raltarel.android.model.decorators.labels.ProductSizeDecorator
import com.raltarel.android.model.decorators.labels.ProductStatusDecorator
import com.raltarel.android.model.decorators.labels.PromoDecorator
import com.raltarel.android.model.decorators.quantity.OrderedQuantityDecorator
import com.raltarel.android.model.decorators.quantity.QuantityDecorator
import io.gsonfire.TypeSelector
import com.google.gson.JsonElement
import timber.log.Timber

/**
 * Resolves types based on the type property inside of the object.
 * You can add more subtypes by adding an entry to [subtypes]
 */
class DecoratorTypeResolver : TypeSelector<Decorator> {
    /**
     * Wire names do not always mirror class names. "VALIDITY_LABEL" resolves to ValidityDecorator,
     * "PRODUCT_STATUSES" to ProductStatusDecorator and "BRAND_TIER" to ProductBrandTierDecorator,
     * so check this table rather than the class name when adding or renaming a type. A duplicate
     * key here would silently keep only the last pair.
     */
    private val subtypes =
        mutableMapOf<String, Class<out Decorator>>(
            "VALIDITY_LABEL" to ValidityDecorator::class.java,
            "QUANTITY" to QuantityDecorator::class.java,
            "PRICE" to PriceDecorator::class.java,
            "PRICE_PRESENTATION" to PricePresentationDecorator::class.java,
            "PRICE_STYLE" to PriceStyleDecorator::class.java,
            "UNAVAILABLE" to UnavailableDecorator::class.java,
            "ARTICLE_DELIVERY_ISSUES" to ArticleDeliveryIssuesDecorator::class.java,
            "IMMUTABLE" to ImmutableDecorator::class.java,
            "BASE_PRICE" to BasePriceDecorator::class.java,
            "UNIT_QUANTITY" to UnitQuantityDecorator::class.java,
            "PROMO_PREVIEW" to PromoPreviewDecorator::class.java,
            "LABEL" to LabelDecorator::class.java,
            "PROMO" to PromoDecorator::class.java,
            "PRODUCT_STATUSES" to ProductStatusDecorator::class.java,
            "PRODUCT_CHARACTERISTICS" to ProductCharacteristicsDecorator::class.java,
            "PRODUCT_SIZE" to ProductSizeDecorator::class.java,
            "BRAND_TIER" to ProductBrandTierDecorator::class.java,
            "BUNDLES_BUTTON" to BundlesButtonDecorator::class.java,
            "CATEGORY_LINK" to CategoryLinkDecorator::class.java,
            "ORDERED_QUANTITY" to OrderedQuantityDecorator::class.java,
            "PACKAGING_REUSE_TYPE" to PackagingReuseTypeDecorator::class.java,
            "TITLE_STYLE" to TitleStyleDecorator::class.java,
            "BASKET_GROUP" to BasketGroupDecorator::class.java,
            "SPLIT_COUNT_LABEL" to SplitCountLabelDecorator::class.java,
        )

    /**
     * The return is nullable. An unregistered type yields null after an info log rather than a
     * fallback class, so the caller of this TypeSelector decides what happens to that element. This differs
     * from the resolvers that map unknown types to an unsupported class.
     */
    override fun getClassForElement(readElement: JsonElement): Class<out Decorator>? {
        // asJsonObject throws for arrays or primitives. A missing "type" makes get return null,
        // which fails on asString. A numeric type such as 5 reads as "5" and simply misses the
        // table.
        val type = readElement.asJsonObject.get("type").asString
        val clazz = subtypes[type] ?: run {
            // Only an info log is written, so unknown types from the server raise no error or
            // exception at this point.
            Timber.i("No subtype registered for $type")
            null
        }
        return clazz
    }
}
