package jsonmodule

import app.instance.InstanceHolder
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.raltarel.android.model.ButtonComponent
import com.raltarel.android.model.ButtonRowComponent
import com.raltarel.android.model.ConsentDialogFlow
import com.raltarel.android.model.DecisionAction
import com.raltarel.android.model.DeepLinkAction
import com.raltarel.android.model.ImageComponent
import com.raltarel.android.model.NextDialogAction
import com.raltarel.android.model.ParagraphComponent
import com.raltarel.android.model.TitleComponent
import com.raltarel.android.model.bootstrap.Base64TabIcon
import com.raltarel.android.model.bootstrap.BootstrapResponse
import com.raltarel.android.model.bootstrap.CartValueDynamicIconConfig
import com.raltarel.android.model.bootstrap.DeeplinkTabTarget
import com.raltarel.android.model.bootstrap.DynamicIconConfigType
import com.raltarel.android.model.bootstrap.PageTabTarget
import com.raltarel.android.model.bootstrap.PresetIcon
import com.raltarel.android.model.bootstrap.PresetTabIcon
import com.raltarel.android.model.bootstrap.TabDecoratorType
import com.raltarel.android.model.bootstrap.TabTargetType
import com.raltarel.android.model.bootstrap.UnsupportedDynamicIconConfig
import com.raltarel.android.model.bootstrap.UnsupportedTabTarget
import com.raltarel.android.model.Message
import com.raltarel.android.model.decorators.ArticleDeliveryIssuesDecorator
import com.raltarel.android.model.decorators.ArticleIssueFreeInBasketResolution
import com.raltarel.android.model.decorators.ArticleIssueRefundResolution
import com.raltarel.android.model.decorators.ArticleIssueReportResolution
import com.raltarel.android.model.decorators.ArticleIssueSubstitutionResolution
import com.raltarel.android.model.decorators.ArticleIssueUnsupportedResolution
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
import com.raltarel.android.model.decorators.labels.ProductCharacteristics
import com.raltarel.android.model.decorators.labels.ProductCharacteristicsDecorator
import com.raltarel.android.model.decorators.labels.ProductSizeDecorator
import com.raltarel.android.model.decorators.labels.ProductStatusDecorator
import com.raltarel.android.model.decorators.labels.PromoDecorator
import com.raltarel.android.model.decorators.quantity.OrderedQuantityDecorator
import com.raltarel.android.model.decorators.quantity.QuantityDecorator
import com.raltarel.android.model.link.Link
import com.raltarel.android.model.listitems.CategoryItem
import com.raltarel.android.model.listitems.ListItem
import com.raltarel.android.model.listitems.OrderArticle
import com.raltarel.android.model.listitems.OrderLine
import com.raltarel.android.model.listitems.RecipeArticleItem
import com.raltarel.android.model.listitems.ReplacementArticleItem
import com.raltarel.android.model.listitems.SearchSuggestion
import com.raltarel.android.model.listitems.SingleArticleItem
import com.raltarel.android.model.targeted.content.payload.BasePayload
import com.raltarel.android.model.targeted.content.payload.GenericPayload
import com.raltarel.android.model.targeted.content.payload.NoOpPayload
import com.raltarel.android.model.targeted.content.payload.SearchTermsPayload
import com.raltarel.android.model.targeted.content.payload.UnsupportedPayload
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The app's one Gson (jsonmodule.JsonModule, handed out by the component): the type selectors of
 * app/serialization, the post-parse hooks, the list filters, the exclusion strategy and snake_case.
 */
@RunWith(RobolectricTestRunner::class)
class JsonModuleTest {

    private val gson: Gson = InstanceHolder.getInstance().provideRemoteConfig()

    private fun decoratorJson(type: String) = """{"type":"$type"}"""

    @Test
    fun listItemsAndTheirDecoratorsTakeTheClassOfTheirType() {
        val itemClasses = linkedMapOf(
            "SINGLE_ARTICLE" to SingleArticleItem::class.java,
            "RECIPE_ARTICLE" to RecipeArticleItem::class.java,
            "SEARCH_SUGGESTION" to SearchSuggestion::class.java,
            "REPLACEMENT" to ReplacementArticleItem::class.java,
            "ORDER_LINE" to OrderLine::class.java,
            "ORDER_ARTICLE" to OrderArticle::class.java,
        )
        val decoratorClasses = linkedMapOf(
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
        val category = """{"type":"CATEGORY","id":"c1","name":"Dairy","items":[
            ${itemClasses.keys.joinToString(",") { """{"type":"$it","id":"${it.lowercase()}"}""" }},
            {"type":"SINGLE_ARTICLE","id":"p-milk","name":"Whole milk","display_price":129,
             "links":[{"type":"SELF","href":"shopapp://product/p-milk"},{"type":"SEARCH","href":"shopapp://search?query=milk"}],
             "decorators":[${decoratorClasses.keys.joinToString(",") { decoratorJson(it) }}]}
        ]}"""

        val parsed = gson.fromJson(category, ListItem::class.java)

        assertEquals(CategoryItem::class.java, parsed.javaClass)
        val items = (parsed as CategoryItem).items!!
        itemClasses.values.forEachIndexed { i, cls -> assertEquals(cls, items[i].javaClass) }
        // Each item knows its type, read from the same field the selector read.
        assertEquals(itemClasses.keys.toList(), items.take(itemClasses.size).map { it.type.name })

        val milk = items.last() as SingleArticleItem
        assertEquals("Whole milk", milk.name)
        assertEquals(129, milk.displayPrice)
        assertEquals(decoratorClasses.values.toList(), milk.decorators!!.map { it.javaClass })
        // The @PostDeserialize hooks filled the lookups by type.
        assertTrue(milk.getDecorator<Decorator>(Decorator.Type.QUANTITY) is QuantityDecorator)
        assertEquals(decoratorClasses.size, milk.uniqueDecorators.size)
        assertEquals("shopapp://product/p-milk", milk.getLink(Link.Type.SELF)?.href)
        assertEquals("shopapp://search?query=milk", milk.getLink(Link.Type.SEARCH)?.href)
    }

    @Test
    fun unknownTypesAndNamesAreLeftOutOfLists() {
        val category = """{"type":"CATEGORY","id":"c1","name":"Dairy","items":[
            {"type":"SINGLE_ARTICLE","id":"p-milk","decorators":[
                {"type":"FUTURE_DECORATOR","text":"x"},{"type":"QUANTITY","quantity":2},{"type":"LABEL","text":"New"}]},
            {"type":"FUTURE_ITEM","id":"f1"},
            {"type":"ORDER_ARTICLE","id":"p-eggs"}
        ]}"""
        val items = (gson.fromJson(category, ListItem::class.java) as CategoryItem).items!!

        assertEquals(listOf("p-milk", "p-eggs"), items.map { it.id })
        val milk = items[0]
        assertEquals(listOf(QuantityDecorator::class.java, LabelDecorator::class.java), milk.decorators!!.map { it.javaClass })
        assertEquals(setOf(Decorator.Type.QUANTITY, Decorator.Type.LABEL), milk.decoratorMap.keys)
        assertEquals(2, milk.getQuantity())

        // Tabs, tab decorators and icons of kinds this app does not know; display positions it does not know.
        val bootstrap = """{"landing_tab_id":"home","first_time_user":false,
            "general_message_behaviour":{"display_positions_to_poll":["MESSAGE_BAR","FUTURE_POSITION"]},
            "tabs":[
              {"id":"home","tab_type":"PAGE","tab_decorators":[{"type":"FUTURE_BADGE"}],
               "icon_config":{"icons":[{"type":"LOTTIE","url":"x"},{"type":"PRESET","preset":"STOREFRONT"}],"color":"GREY3","highlight_color":"GREEN1"},
               "accessibility":{"label":"Home","hint":"Opens home"},"message_behaviour":{"display_positions_to_render":[]}},
              {"id":"future","tab_type":"FUTURE_TAB",
               "icon_config":{"icons":[{"type":"PRESET","preset":"SEARCH"}],"color":"GREY3","highlight_color":"GREEN1"},
               "accessibility":{"label":"Later","hint":"Later"},"message_behaviour":{"display_positions_to_render":[]}}
            ]}"""
        val response = gson.fromJson(bootstrap, BootstrapResponse::class.java)

        assertEquals(listOf("home"), response.tabs.map { it.id })
        val home = response.tabs[0]
        assertEquals(emptyList<TabDecoratorType>(), home.tabDecorators!!.map { it.type })
        assertEquals(listOf(PresetTabIcon::class.java), home.iconConfig.icons.map { it.javaClass })
        assertEquals(listOf(Message.DisplayPosition.MESSAGE_BAR, Message.DisplayPosition.UNSUPPORTED),
            response.generalMessageBehaviour.displayPositionsToPoll)
    }

    @Test
    fun bootstrapTabsGetTheirIconsAndTargets() {
        val bootstrap = """{"landing_tab_id":"storefront","first_time_user":true,
            "general_message_behaviour":{"display_positions_to_poll":["PROMPT"]},
            "tabs":[
              {"id":"storefront","tab_type":"PAGE","tab_decorators":[],
               "icon_config":{"icons":[{"type":"BASE_64","value":"aWNvbg==","dynamic_config":{"type":"CART_VALUE","lower_bound":1,"upper_bound":5000}}],
                              "highlight_icons":[{"type":"PRESET","preset":"STOREFRONT_2","allow_tint_color":false,"dynamic_config":{"type":"FUTURE_CONFIG"}}],
                              "color":"GREY3","highlight_color":"GREEN1"},
               "accessibility":{"label":"Store","hint":"Opens Store"},
               "message_behaviour":{"display_positions_to_render":["MESSAGE_BAR"]},
               "target":{"type":"PICNIC_PAGE_REFERENCE","reference":"storefront-root","request_params":{"segment":"a"}},
               "title":"Store","title_config":{"title":"Store","color":"GREY3","highlight_color":"GREEN1"}},
              {"id":"offers","tab_type":"PAGE",
               "icon_config":{"icons":[{"type":"PRESET","preset":"SEARCH"}],"color":"GREY3","highlight_color":"GREEN1"},
               "accessibility":{"label":"Offers","hint":"Opens offers"},"message_behaviour":{"display_positions_to_render":[]},
               "target":{"type":"DEEPLINK","deeplink":"shopapp://promotions"}},
              {"id":"cart","tab_type":"CART",
               "icon_config":{"icons":[{"type":"PRESET","preset":"BASKET"}],"color":"GREY3","highlight_color":"GREEN1"},
               "accessibility":{"label":"Basket","hint":"Opens basket"},"message_behaviour":{"display_positions_to_render":[]},
               "target":{"type":"FUTURE_TARGET"}}
            ]}"""

        val response = gson.fromJson(bootstrap, BootstrapResponse::class.java)

        assertEquals("storefront", response.landingTabId)
        assertTrue(response.firstTimeUser)
        val (store, offers, cart) = response.tabs
        val icon = store.iconConfig.icons.single() as Base64TabIcon
        assertEquals("aWNvbg==", icon.value)
        val dynamic = icon.dynamicConfig as CartValueDynamicIconConfig
        assertEquals(1, dynamic.lowerBound)
        assertEquals(5000, dynamic.upperBound)
        val highlight = store.iconConfig.highlightIcons!!.single() as PresetTabIcon
        assertEquals(PresetIcon.STOREFRONT_2, highlight.preset)
        assertEquals(false, highlight.allowTintColor)
        assertTrue(highlight.dynamicConfig is UnsupportedDynamicIconConfig)
        assertEquals(DynamicIconConfigType.UNSUPPORTED, highlight.dynamicConfig!!.type)
        val page = store.target as PageTabTarget
        assertEquals("storefront-root", page.reference)
        assertEquals(mapOf("segment" to "a"), page.requestParams)
        assertEquals("Store", store.titleConfig!!.title)
        assertEquals(listOf(Message.DisplayPosition.MESSAGE_BAR), store.messageBehaviour.displayPositionsToRender)
        assertEquals("shopapp://promotions", (offers.target as DeeplinkTabTarget).deeplink)
        assertTrue(cart.target is UnsupportedTabTarget)
        assertEquals(TabTargetType.UNSUPPORTED, cart.target!!.type)
    }

    @Test
    fun consentDialogFlowComponentsAndActionsTakeTheirClass() {
        val flow = """{"initial_dialog":"ask","images":{"img-1":"base64data"},"dialogs":{
            "ask":{"components":[
              {"type":"IMAGE","id":"img-1"},
              {"type":"TITLE","value":"Personal offers","color":"GREY3"},
              {"type":"PARAGRAPH","value":"Show me offers"},
              {"type":"BUTTON_ROW","buttons":[
                {"type":"BUTTON","value":"More","action":{"type":"NEXT_DIALOG","id":"more"}},
                {"type":"BUTTON","value":"Yes","action":{"type":"DECISION","value":true}}]},
              {"type":"BUTTON","value":"Privacy","action":{"type":"DEEP_LINK","url":"shopapp://privacy"}}]}}}"""

        val parsed = gson.fromJson(flow, ConsentDialogFlow::class.java)

        assertEquals("ask", parsed.initialDialog)
        val components = parsed.dialogs.getValue("ask").components
        assertEquals(
            listOf(ImageComponent::class.java, TitleComponent::class.java, ParagraphComponent::class.java,
                ButtonRowComponent::class.java, ButtonComponent::class.java),
            components.map { it.javaClass })
        val (more, yes) = (components[3] as ButtonRowComponent).buttons
        assertEquals(NextDialogAction("more"), more.action)
        assertEquals(DecisionAction(true), yes.action)
        assertEquals(DeepLinkAction("shopapp://privacy"), (components[4] as ButtonComponent).action)
    }

    @Test
    fun issueResolutionsPayloadsAndCharacteristicsTakeTheirClass() {
        val issues = """{"type":"ARTICLE_DELIVERY_ISSUES","issues":[
            {"article_id":"a","quantity":1,"reason":{"type":"PRODUCT_DAMAGED"},"resolution":{"type":"REFUND"}},
            {"article_id":"b","quantity":1,"reason":{"type":"PRODUCT_ABSENT"},"resolution":{"type":"NONE"}},
            {"article_id":"c","quantity":1,"reason":{"type":"PRODUCT_ABSENT"},"resolution":{"type":"FREE_IN_BASKET"}},
            {"article_id":"d","quantity":1,"reason":{"type":"PRODUCT_SUBSTITUTED"},"resolution":{"type":"SUBSTITUTED"}},
            {"article_id":"e","quantity":1,"reason":{"type":"PRODUCT_ABSENT"},"resolution":{"type":"VOUCHER"}}]}"""
        val decorator = gson.fromJson(issues, Decorator::class.java) as ArticleDeliveryIssuesDecorator
        assertEquals(
            listOf(ArticleIssueRefundResolution::class.java, ArticleIssueReportResolution::class.java,
                ArticleIssueFreeInBasketResolution::class.java, ArticleIssueSubstitutionResolution::class.java,
                ArticleIssueUnsupportedResolution::class.java),
            decorator.issues!!.map { it.resolution!!.javaClass })
        assertTrue(decorator.issues!![0].resolution!!.isRefunded)

        val payloads = listOf("NOOP", "GENERIC", "SEARCH_TERMS", "FUTURE_PAYLOAD")
            .map { gson.fromJson("""{"type":"$it"}""", BasePayload::class.java) }
        assertEquals(listOf(NoOpPayload::class.java, GenericPayload::class.java, SearchTermsPayload::class.java,
            UnsupportedPayload::class.java), payloads.map { it.javaClass })
        assertEquals(BasePayload.Type.UNSUPPORTED, payloads.last().type)

        // Characteristics the app cannot show (unknown, or missing the value they need) are left out.
        val characteristics = """{"type":"PRODUCT_CHARACTERISTICS","characteristics":[
            {"type":"ORGANIC"},{"type":"WINE_RATING","rating":"92"},{"type":"WINE_RATING"},
            {"type":"ANIMAL_WELFARE","score":2},{"type":"BABY","baby_month":"6"},{"type":"GLUTEN_FREE"},{"type":"FROZEN"}]}"""
        val list = (gson.fromJson(characteristics, Decorator::class.java) as ProductCharacteristicsDecorator).characteristics
        assertEquals(
            listOf(ProductCharacteristics.Organic::class.java, ProductCharacteristics.WineRating::class.java,
                ProductCharacteristics.AnimalWelfare::class.java, ProductCharacteristics.Baby::class.java,
                ProductCharacteristics.Frozen::class.java),
            list.map { it.javaClass })
        assertEquals("92", (list[1] as ProductCharacteristics.WineRating).rating)
        assertEquals(2, (list[2] as ProductCharacteristics.AnimalWelfare).score)
        assertEquals("6", (list[3] as ProductCharacteristics.Baby).babyMonth)
    }

    @Test
    fun localOnlyFieldsAreNeitherWrittenNorReadAndNamesAreSnakeCase() {
        val message = """{"display_position":"PROMPT","send_correlation_id":"m1","expiry_time":5,
            "content":{"pml_version":"0.1"},"state":"ARCHIVED","is_read":true}"""
        val parsed = gson.fromJson(message, Message::class.java)
        // state and isRead are kept on the device only (@ExposedField): the JSON cannot set them.
        assertNotEquals(Message.State.ARCHIVED, parsed.state)
        assertFalse(parsed.isRead)
        assertEquals("m1", parsed.sendCorrelationId)
        assertEquals(5L, parsed.expiryTime)
        parsed.state = Message.State.MINIMIZED
        val written = JsonParser.parseString(gson.toJson(parsed)).asJsonObject
        assertEquals(setOf("display_position", "send_correlation_id", "content", "expiry_time"), written.keySet())
        assertEquals("m1", written.get("send_correlation_id").asString)
        assertNull(written.get("state"))
    }
}
