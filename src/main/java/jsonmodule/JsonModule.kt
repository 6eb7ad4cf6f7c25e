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
import app.serialization2.ListFilterDeserializer
import app.serialization2.ProductCharacteristicsDeserializer
import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.raltarel.android.model.ActionComponent
import com.raltarel.android.model.Component
import com.raltarel.android.model.bootstrap.DynamicIconConfig
import com.raltarel.android.model.bootstrap.TabIcon
import com.raltarel.android.model.bootstrap.TabTarget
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
     * @ExposedField stay local; characteristics the app does not know are dropped from lists.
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
            // Runs the models' @PostDeserialize methods (link/decorator maps, scenario map).
            .enableHooks(ListItem::class.java)
            .enableHooks(DeliveryScenario::class.java)
            .createGsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .setExclusionStrategies(AnnotationExclusionStrategy())
            .registerTypeAdapter(ProductCharacteristics::class.java, ProductCharacteristicsDeserializer())
            .registerTypeAdapter(
                object : TypeToken<List<ProductCharacteristics>>() {}.type,
                ListFilterDeserializer(ProductCharacteristics::class.java) { it !is ProductCharacteristics.Unsupported },
            )
            .create()
    }
}
