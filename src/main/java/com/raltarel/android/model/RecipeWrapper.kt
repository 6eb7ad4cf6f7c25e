/*
 * Holds a recipe's id, name, servings, cooking time and image id as a parcelable value;
 * writeToParcel and CREATOR must agree on field order and types.
 */
package com.raltarel.android.model

import android.os.Parcel
import android.os.Parcelable
import app.parcel.ParcelUtils
import app.parcel.ParcelableValue

data class RecipeWrapper(
    val id: String,
    val name: String,
    val servings: Int,
    val cookingTime: String?,
    val imageId: String?
) : ParcelableValue {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // This argument order is the parcel layout, so adding or reordering a field needs the same
        // change in createFromParcel, or a read will hit the wrong cast.
        ParcelUtils.writeValues(dest, id, name, servings, cookingTime, imageId)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RecipeWrapper> = object : Parcelable.Creator<RecipeWrapper> {
            // Values are read in the order writeToParcel writes them.
            override fun createFromParcel(source: Parcel): RecipeWrapper = RecipeWrapper(
                source.readValue((String::class as Any).javaClass.classLoader) as String,
                source.readValue((String::class as Any).javaClass.classLoader) as String,
                source.readValue((Int::class as Any).javaClass.classLoader) as Int,
                source.readValue((String::class as Any).javaClass.classLoader) as String?,
                source.readValue((String::class as Any).javaClass.classLoader) as String?
            )

            // Negative sizes are clamped to zero, so arrayOfNulls never throws.
            override fun newArray(size: Int): Array<RecipeWrapper?> = arrayOfNulls(size.coerceAtLeast(0))
        }
    }
}
