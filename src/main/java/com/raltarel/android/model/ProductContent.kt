package com.raltarel.android.model

import com.raltarel.android.model.decorators.Decorator

/**
 * What a product-detail page shows, for a product ([ProductDetails]) or a recipe ([RecipeDetails]).
 */
interface ProductContent {
    val id: String?
    val name: String?
    val canonicalName: String?
    val description: String?
    val imageIds: List<String>?
    val freshLabel: FreshLabel?
    val tags: List<ProductTag>?
    val nutritionalValues: List<NutritionalValue>?
    val deposit: Int?
    val items: List<DetailPageSection>?
    val decorators: List<Decorator>?
}
