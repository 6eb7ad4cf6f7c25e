/*
 * Extends the single-article item with the quantity a recipe needs, read by Gson from the
 * "quantity" key. Instances can be copied field by field through the secondary constructor.
 * Parcelable support lets the item travel in Android bundles, but unparceling yields a default
 * item of type RECIPE_ARTICLE.
 */
package com.raltarel.android.model.listitems

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class RecipeArticleItem : SingleArticleItem {

    constructor() : super(Type.RECIPE_ARTICLE)

    @Suppress("CopyConstructorUsedInsteadOfClone")
    constructor(otherRecipeArticle: RecipeArticleItem) : this() {
        id = otherRecipeArticle.id
        name = otherRecipeArticle.name
        imageId = otherRecipeArticle.imageId
        displayPrice = otherRecipeArticle.displayPrice
        maxCount = otherRecipeArticle.maxCount
        unitQuantity = otherRecipeArticle.unitQuantity
        unitQuantitySub = otherRecipeArticle.unitQuantitySub
        deposit = otherRecipeArticle.deposit
        tags = otherRecipeArticle.tags
        headerText = otherRecipeArticle.headerText
        recipeNeededQuantity = otherRecipeArticle.recipeNeededQuantity
        decorators = otherRecipeArticle.decorators
    }

    @SerializedName("quantity")
    var recipeNeededQuantity: Int = 0
        /**
         * The setter is private, so outside this class the value is set only by Gson's reflective
         * deserialization or by the copy constructor.
         */
        private set

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // only a marker is written; the item's fields are not restored from the parcel
        dest.writeInt(1)
    }

    class Creator : Parcelable.Creator<RecipeArticleItem> {
        override fun createFromParcel(parcel: Parcel): RecipeArticleItem {
            parcel.readInt() // skip the marker written by writeToParcel
            return RecipeArticleItem()
        }

        override fun newArray(size: Int): Array<RecipeArticleItem?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RecipeArticleItem> = Creator()
    }

}
