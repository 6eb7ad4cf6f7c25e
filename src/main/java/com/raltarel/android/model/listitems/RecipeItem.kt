package com.raltarel.android.model.listitems

/**
 * Recipe item subclass representing a recipe as a list item.
 */
class RecipeItem protected constructor() : SingleArticleItem() {
    /**
     * Amount of people this recipe is made to make a serving for.
     */
    val servings: Int? = null

    /**
     * Estimated time it takes to prepare the recipe.
     */
    val cookingTime: String? = null

    /**
     * Returns the individual price of a person eating a serving of this recipe.
     * @param priceInCents Total price of the recipe.
     * @return Total price divided by the servings, or the total price if there are no servings.
     */
    override fun getPricePerPerson(priceInCents: Int): Int {
        // Null or non-positive servings divide by 1, avoiding division by zero. Integer division
        // truncates, so 1000 cents over 3 servings gives 333.
        return priceInCents / if (servings != null && servings > 0) servings else 1
    }

    /**
     * Only servings and cookingTime are compared; state inherited from SingleArticleItem plays no
     * part in equality.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RecipeItem) return false

        if (servings != other.servings) return false
        if (cookingTime != other.cookingTime) return false

        return true
    }

    override fun hashCode(): Int {
        var result = servings ?: 0
        result = 31 * result + (cookingTime?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "RecipeItem(servings=$servings, cookingTime=$cookingTime)"
    }
}
