package com.raltarel.android.model.listitems

/**
 * Class representing a user-defined bundle of ingredients.
 */
class UserDefinedBundleItem protected constructor() : ProductLikeListItem(null) {
    /**
     * Number of unique ingredients in the bundle.
     */
    val numberOfIngredients = 0

    /**
     * URL of the image representing this bundle of products.
     */
    val photoUrl: String? = null

    /**
     * Equality rests on these two fields alone; nothing inherited from ProductLikeListItem is
     * compared.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UserDefinedBundleItem) return false

        if (numberOfIngredients != other.numberOfIngredients) return false
        if (photoUrl != other.photoUrl) return false

        return true
    }

    override fun hashCode(): Int {
        // numberOfIngredients seeds the hash as is; a null photoUrl contributes 0.
        var result = numberOfIngredients
        result = 31 * result + (photoUrl?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "UserDefinedBundleItem(numberOfIngredients=$numberOfIngredients, photoUrl=$photoUrl)"
    }
}
