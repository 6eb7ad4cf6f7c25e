/*
 * Builds analytics context descriptors for tracked events. Each public function creates an
 * AnalyticsTracker.EventBuilder for one SnowplowTracker context schema, puts its required
 * parameters, adds optional ones only when they are non-null, and returns buildContext(). The
 * decorator helpers turn product label decorators into CONTEXT_LABELS contexts through the private
 * toContexts extension. decoratorContexts applies selection rules before converting each
 * decorator. addDecoratorContexts converts decorators as they are and attaches the results to a
 * caller's builder. The object holds no state, and @JvmStatic lets Java call the annotated
 * functions as static methods.
 */
package app.delivery

import app.analytics2.AnalyticsTracker
import app.analytics2.SnowplowTracker
import app.descriptor.ContextDescriptor
import com.raltarel.android.model.Consent
import com.raltarel.android.model.decorators.Decorator
import com.raltarel.android.model.decorators.UnavailableDecorator
import com.raltarel.android.model.decorators.labels.ProductBrandTierDecorator
import com.raltarel.android.model.decorators.labels.ProductCharacteristics
import com.raltarel.android.model.decorators.labels.ProductCharacteristicsDecorator
import com.raltarel.android.model.decorators.labels.ProductSizeDecorator
import com.raltarel.android.model.decorators.labels.ProductStatusDecorator
import com.raltarel.android.model.decorators.labels.PromoDecorator
import com.raltarel.android.modules.payments.models.CheckoutStatus

object EventContexts {

    @JvmStatic
    fun topicConsentContext(topicId: String, textId: String, state: Boolean?): ContextDescriptor {
        val topicConsent = mutableMapOf<String, Any>(
            "topic_id" to topicId,
            "text_id" to textId
        )

        // The "state" key is left out entirely when state is null, rather than being sent as
        // false.
        if (state != null) {
            topicConsent["state"] = state
        }

        return AnalyticsTracker.EventBuilder(SnowplowTracker.ContextSchema.CONTEXT_CONSENT)
            .putParam("topics", listOf(topicConsent))
            .buildContext()
    }

    @JvmStatic
    fun consentContext(topics: List<Consent>): ContextDescriptor {
        // Unlike topicConsentContext, every topic always carries "state". It is true only when
        // establishedDecision is exactly true, so both null and false become false.
        val topicListEvents = topics.map {
            mapOf(
                "topic_id" to it.id,
                "text_id" to it.textId,
                "state" to (it.establishedDecision == true))
        }

        return AnalyticsTracker.EventBuilder(SnowplowTracker.ContextSchema.CONTEXT_CONSENT)
            .putParam("topics", topicListEvents)
            .buildContext()
    }

    @JvmStatic
    fun deliveryContext(deliveryId: String, orderIds: List<String>? = null): ContextDescriptor {
        val eventBuilder = AnalyticsTracker.EventBuilder(SnowplowTracker.ContextSchema.CONTEXT_DELIVERY)
            .putParam("delivery_id", deliveryId)

        // A null list leaves out "order_ids". An empty list is still put.
        orderIds?.let { eventBuilder.putParam("order_ids", orderIds) }

        return eventBuilder.buildContext()
    }

    @JvmStatic
    fun dialogContext(dialogId: String): ContextDescriptor {
        return AnalyticsTracker.EventBuilder(SnowplowTracker.ContextSchema.CONTEXT_DIALOG)
            .putParam("id", dialogId)
            .buildContext()
    }

    @JvmStatic
    fun orderContext(orderId: String, checkoutStatus: CheckoutStatus? = null): ContextDescriptor {
        val eventBuilder = AnalyticsTracker.EventBuilder(SnowplowTracker.ContextSchema.CONTEXT_ORDER)
            .putParam("order_id", orderId)

        // The status is sent as its toString() text and is left out when null.
        checkoutStatus?.let { eventBuilder.putParam("checkout_status", it.toString()) }

        return eventBuilder.buildContext()
    }

    @JvmStatic
    fun performanceContext(loadingTime: Long, subject: AnalyticsTracker.TrackedSubject): ContextDescriptor {
        return AnalyticsTracker.EventBuilder(SnowplowTracker.ContextSchema.CONTEXT_PERFORMANCE)
            .putParam("loading_time", loadingTime)
            .putParam("subject", subject.eventName)
            .buildContext()
    }

    @JvmStatic
    fun sectionContext(name: String): ContextDescriptor {
        return AnalyticsTracker.EventBuilder(SnowplowTracker.ContextSchema.CONTEXT_SECTION)
            .putParam("name", name, true)
            .buildContext()
    }

    @JvmStatic
    fun unavailabilityContext(unavailableId: String, decorator: UnavailableDecorator): ContextDescriptor {
        // Falls back to "unknown" when either the reason or its name is null. For example, a
        // reason named OUT_OF_STOCK is sent as "out_of_stock".
        return AnalyticsTracker.EventBuilder(SnowplowTracker.ContextSchema.CONTEXT_UNAVAILABILITY)
            .putParam("reason", decorator.reason?.name?.toLowerCase() ?: "unknown")
            .putParam("product_id", unavailableId)
            .putParam("product_ids", decorator.replacements?.map {
                it.id
            }.orEmpty())
            .buildContext()
    }

    /**
     * This calls toContexts on each decorator directly. It therefore applies none of the
     * Unsupported filtering, two-item cap or budget/promo rule that decoratorContexts applies.
     */
    fun addDecoratorContexts(builder: AnalyticsTracker.EventBuilder, decorators: List<Decorator>) {
        val contexts = ArrayList<ContextDescriptor>()

        for (decorator in decorators) {
            contexts.addAll(decorator.toContexts())
        }

        // Each context is passed to builder.addListener after all decorators have been converted,
        // in decorator order.
        for (context in contexts) {
            builder.addListener(context)
        }
    }

    fun basketContext(itemList: List<Map<String, Any>>, discountValue: Int, depositValue: Int, basketValue: Int,
                      movValue: Int, isMovReached: Boolean, extras: Map<String, Any>?): ContextDescriptor {
        val eventBuilder = AnalyticsTracker.EventBuilder(SnowplowTracker.ContextSchema.CONTEXT_BASKET)

        eventBuilder.putParam("item_list", itemList)
            .putParam("discount_value", discountValue)
            .putParam("deposit_value", depositValue)
            .putParam("basket_value", basketValue)
            .putParam("mov_value", movValue)
            .putParam("is_mov_reached", isMovReached)

        // Extras are put after the fixed keys. A key that duplicates one of them, such as
        // "basket_value", therefore reaches putParam a second time.
        extras?.forEach {
            eventBuilder.putParam(it.key, it.value)
        }

        return eventBuilder.buildContext()
    }

    fun targetedContentContext(variantId: String, entityIds: List<String>?): ContextDescriptor {
        val eventBuilder = AnalyticsTracker.EventBuilder(SnowplowTracker.ContextSchema.CONTEXT_PML_TARGETED_CONTENT)
            .putParam("template_variant_id", variantId)

        entityIds?.let { eventBuilder.putParam("entity_ids", it) }

        return eventBuilder.buildContext()
    }

    fun recipeContext(recipeId: String, sectionId: String?, products: List<String>?): ContextDescriptor {
        val eventBuilder = AnalyticsTracker.EventBuilder(SnowplowTracker.ContextSchema.CONTEXT_RECIPE)
            .putParam("recipe_id", recipeId)

        // Both optional keys are omitted independently when null. An empty products list is still
        // put.
        sectionId?.let { eventBuilder.putParam("section_id", it) }
        products?.let { eventBuilder.putParam("products", it) }

        return eventBuilder.buildContext()
    }

    private fun Decorator.toContexts(): List<ContextDescriptor> {
        val label = this

        // Each branch casts this decorator to the subclass that matches its type. A decorator
        // whose type does not match its class would throw ClassCastException. Types not listed
        // here produce no contexts.
        return when (type) {
            Decorator.Type.PROMO -> {
                val labelEventBuilder = (label as PromoDecorator).decoratorContext().putParam("text", label.text)
                listOf(labelEventBuilder.buildContext())
            }
            Decorator.Type.PRODUCT_STATUSES -> {
                // A status context is produced only when there is exactly one status. Zero
                // statuses, or two or more, yield an empty list.
                val productStatus = (label as ProductStatusDecorator).statuses.singleOrNull()

                if (productStatus != null) {
                    val labelEventBuilder = label.decoratorContext()
                        .putParam("text", productStatus.text)
                        .putParam("subtype", productStatus.appearanceType.name.toLowerCase())
                        .putParam("text_color", productStatus.style.textColor.name.toLowerCase())
                        .putParam("background_color", productStatus.style.backgroundColor.name.toLowerCase())
                    listOf(labelEventBuilder.buildContext())
                } else {
                    emptyList<ContextDescriptor>()
                }
            }
            Decorator.Type.PRODUCT_SIZE -> {
                val labelEventBuilder = (label as ProductSizeDecorator).decoratorContext().putParam("text", label.text)
                listOf(labelEventBuilder.buildContext())
            }
            Decorator.Type.BRAND_TIER -> {
                val labelEventBuilder = (label as ProductBrandTierDecorator).decoratorContext()
                // "text" carries the origin and is left out when origin is null. "subtype" is
                // always set from the tier name.
                label.origin?.let { labelEventBuilder.putParam("text", it) }
                labelEventBuilder.putParam("subtype", label.tier.name.toLowerCase())
                listOf(labelEventBuilder.buildContext())
            }
            Decorator.Type.PRODUCT_CHARACTERISTICS -> {
                (label as ProductCharacteristicsDecorator).characteristics.map {
                    val productCharacteristicsEventBuilder = label.decoratorContext()
                    // Organic, Frozen and Unsupported are tracked as their lowercased class name,
                    // for example Organic becomes "organic". AnimalWelfare is given a fixed
                    // subtype plus its score as text.
                    when (it) {
                        is ProductCharacteristics.Organic, is ProductCharacteristics.Frozen, is ProductCharacteristics.Unsupported ->
                            productCharacteristicsEventBuilder.putParam("subtype", it::class.simpleName?.toLowerCase())
                        is ProductCharacteristics.AnimalWelfare -> {
                            productCharacteristicsEventBuilder.putParam("subtype", "animal_welfare")
                            productCharacteristicsEventBuilder.putParam("animal_welfare_score", it.score.toString())
                        }
                    }

                    productCharacteristicsEventBuilder.buildContext()
                }
            }
            else -> {
                emptyList<ContextDescriptor>()
            }
        }
    }

    /**
     * Every label context starts here, with "type" set to the lowercased type name, for example
     * PROMO becomes "promo".
     */
    private fun Decorator.decoratorContext(): AnalyticsTracker.EventBuilder {
        return AnalyticsTracker.EventBuilder(SnowplowTracker.ContextSchema.CONTEXT_LABELS)
            .putParam("type", type.name.toLowerCase())
    }

    fun decoratorContexts(decorators: List<Decorator>): List<ContextDescriptor> {
        val decoratorContexts = mutableListOf<ContextDescriptor>()

        decorators.forEach { decorator ->
            val contexts = when (decorator) {

                // At most two supported characteristics are tracked as contexts
                is ProductCharacteristicsDecorator -> {
                    // Filtering happens first, then the last two remaining items are kept. For
                    // example, [Organic, Unsupported, Frozen, AnimalWelfare] becomes [Organic,
                    // Frozen, AnimalWelfare], then [Frozen, AnimalWelfare].
                    val validCharacteristics = decorator.characteristics
                            .filter { it !is ProductCharacteristics.Unsupported }
                            .takeLast(2)
                    // A new decorator is built from the filtered list, so the caller's decorator
                    // is left unchanged.
                    ProductCharacteristicsDecorator(validCharacteristics).toContexts()
                }

                // Brand Tier budget is tracked only if there's no promo decorator
                is ProductBrandTierDecorator -> {
                    // The promo check scans the whole decorators list, so a promo anywhere in the
                    // list suppresses the budget label, whatever its position. Tiers other than
                    // BUDGET are always converted.
                    if (decorator.tier == ProductBrandTierDecorator.TierType.BUDGET && decorators.any { it.type == Decorator.Type.PROMO }) {
                        emptyList<ContextDescriptor>()
                    } else {
                        decorator.toContexts()
                    }
                }

                else ->  {
                    decorator.toContexts()
                }
            }

            decoratorContexts.addAll(contexts)
        }
        return decoratorContexts
    }
}
