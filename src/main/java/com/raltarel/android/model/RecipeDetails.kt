package com.raltarel.android.model

import com.raltarel.android.model.decorators.Decorator

/**
 * Data class for the details of a recipe.
 */
data class RecipeDetails(
    override val id: String,
    override var name: String,
    override var canonicalName: String? = null,
    override var description: String? = null,
    override var imageIds: List<String>? = null,
    var unitQuantity: String? = null,
    override var freshLabel: FreshLabel? = null,
    override var tags: List<ProductTag>? = null,
    override var nutritionalValues: List<NutritionalValue>? = null,
    override var deposit: Int? = null,
    var originalPrice: Int? = null,
    var price: Int? = null,
    override var items: List<DetailPageSection>? = null,
    override var decorators: List<Decorator>? = null,

    val imageId: String?,
    val servings: Int? = 1, // todo default?
    val cookingTime: String?
) : ProductContent
