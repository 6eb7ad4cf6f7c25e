package jsonmodule

import app.serialization.ActionTypeResolver
import app.serialization.AnnotationExclusionStrategy
import app.serialization.ArticleIssueTypeResolver
import app.serialization.ComponentTypeResolver
import app.serialization.DecoratorTypeResolver
import app.serialization.DynamicIconConfigTypeResolver
import app.serialization.ListItemTypeResolver
import app.serialization.PayloadTypeResolver
import app.serialization.TabIconTypeResolver
import app.serialization.TabTargetTypeResolver
import app.cart.Cart
import app.delivery.UnsupportedDecoratorFilter
import app.delivery.UnsupportedListItemFilter
import app.delivery.UnsupportedTabDecoratorFilter
import app.delivery.UnsupportedTabFilter
import app.delivery.UnsupportedTabIconFilter
import app.serialization2.ListFilterDeserializer
import app.serialization2.ProductCharacteristicsDeserializer
import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.internal.`$Gson$Types`
import com.google.gson.reflect.TypeToken
import com.raltarel.android.model.ActionComponent
import com.raltarel.android.model.Component
import com.raltarel.android.model.Message
import com.raltarel.android.model.bootstrap.DynamicIconConfig
import com.raltarel.android.model.bootstrap.DynamicIconConfigType
import com.raltarel.android.model.bootstrap.Tab
import com.raltarel.android.model.bootstrap.TabDecorator
import com.raltarel.android.model.bootstrap.TabDecoratorType
import com.raltarel.android.model.bootstrap.TabIcon
import com.raltarel.android.model.bootstrap.TabIconType
import com.raltarel.android.model.bootstrap.TabTarget
import com.raltarel.android.model.bootstrap.TabTargetType
import com.raltarel.android.model.bootstrap.TabType
import com.raltarel.android.model.decorators.ArticleIssueReasonType
import com.raltarel.android.model.decorators.ArticleIssueResolution
import com.raltarel.android.model.decorators.Decorator
import com.raltarel.android.model.decorators.labels.ProductCharacteristics
import com.raltarel.android.model.delivery.DeliveryScenario
import com.raltarel.android.model.listitems.ListItem
import com.raltarel.android.model.targeted.content.payload.BasePayload
import com.raltarel.android.picnicfusion.model.SellingUnitMutationContext
import com.raltarel.android.picnicfusion.model.SellingUnitMutationContextTypeSelector
import dagger.Module
import dagger.Provides
import io.gsonfire.GsonFireBuilder

@Module
class JsonModule {
    /**
     * The one Gson of the app (REST answers, mini-app payloads, stored session). JSON names are
     * snake_case; each abstract model type gets its subclass from its "type" field; fields marked
     * @ExposedField stay local; names and types the app does not know are dropped from lists.
     */
    @Provides
    fun provideDefaultConverter(): Gson {
        return GsonFireBuilder()
            .registerTypeSelector(ListItem::class.java, ListItemTypeResolver())
            .registerTypeSelector(Decorator::class.java, DecoratorTypeResolver())
            .registerTypeSelector(Component::class.java, ComponentTypeResolver())
            .registerTypeSelector(ActionComponent::class.java, ActionTypeResolver())
            .registerTypeSelector(ArticleIssueResolution::class.java, ArticleIssueTypeResolver())
            .registerTypeSelector(DynamicIconConfig::class.java, DynamicIconConfigTypeResolver())
            .registerTypeSelector(TabIcon::class.java, TabIconTypeResolver())
            .registerTypeSelector(TabTarget::class.java, TabTargetTypeResolver())
            .registerTypeSelector(BasePayload::class.java, PayloadTypeResolver())
            .registerTypeSelector(SellingUnitMutationContext::class.java, SellingUnitMutationContextTypeSelector())
            // Runs the models' @PostDeserialize methods (link/decorator maps, scenario map, cart articles).
            .enableHooks(ListItem::class.java)
            .enableHooks(DeliveryScenario::class.java)
            .enableHooks(Cart::class.java)
            // Names this app does not know read as UNSUPPORTED, which its filters and rules leave out.
            .enumDefaultValue(ListItem.Type::class.java, ListItem.Type.UNSUPPORTED)
            .enumDefaultValue(Decorator.Type::class.java, Decorator.Type.UNSUPPORTED)
            .enumDefaultValue(TabType::class.java, TabType.UNSUPPORTED)
            .enumDefaultValue(TabDecoratorType::class.java, TabDecoratorType.UNSUPPORTED)
            .enumDefaultValue(Message.DisplayPosition::class.java, Message.DisplayPosition.UNSUPPORTED)
            .enumDefaultValue(ArticleIssueReasonType::class.java, ArticleIssueReasonType.UNSUPPORTED)
            // The Unsupported* fallback classes keep their UNSUPPORTED type when the "type" field is read.
            .enumDefaultValue(TabIconType::class.java, TabIconType.UNSUPPORTED)
            .enumDefaultValue(TabTargetType::class.java, TabTargetType.UNSUPPORTED)
            .enumDefaultValue(DynamicIconConfigType::class.java, DynamicIconConfigType.UNSUPPORTED)
            .enumDefaultValue(BasePayload.Type::class.java, BasePayload.Type.UNSUPPORTED)
            .createGsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .setExclusionStrategies(AnnotationExclusionStrategy())
            .registerTypeAdapter(ProductCharacteristics::class.java, ProductCharacteristicsDeserializer())
            .registerTypeAdapter(com.raltarel.android.model.recipe.RecipeSubSection::class.java, com.raltarel.android.model.recipe.RecipeSubSectionDeserializer())
            .filterLists(com.raltarel.android.model.recipe.RecipeSubSection::class.java) { (it as Any?) != null }
            .filterLists(ProductCharacteristics::class.java) { it !is ProductCharacteristics.Unsupported }
            .filterLists(ListItem::class.java, UnsupportedListItemFilter())
            .filterLists(Decorator::class.java, UnsupportedDecoratorFilter())
            .filterLists(Tab::class.java, UnsupportedTabFilter())
            .filterLists(TabDecorator::class.java, UnsupportedTabDecoratorFilter())
            .filterLists(TabIcon::class.java, UnsupportedTabIconFilter())
            .create()
    }

    /**
     * Drops the elements [keep] rejects from every list of [clazz] a model declares. Kotlin writes
     * such a field as List<T> (val) or List<? extends T> (var of an open T): both are registered.
     */
    private fun <T> GsonBuilder.filterLists(clazz: Class<T>, keep: (T) -> Boolean): GsonBuilder {
        val filter = ListFilterDeserializer(clazz, keep)
        return registerTypeAdapter(TypeToken.getParameterized(List::class.java, clazz).type, filter)
            .registerTypeAdapter(TypeToken.getParameterized(List::class.java, `$Gson$Types`.subtypeOf(clazz)).type, filter)
    }
}
