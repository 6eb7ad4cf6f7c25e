package com.raltarel.android.model.recipe

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

/**
 * Reads a recipe subsection as the subclass its "type" names (ARTICLES, INFO, PML, TEXT); any
 * other type reads as null, which the list filter in JsonModule drops.
 */
class RecipeSubSectionDeserializer : JsonDeserializer<RecipeSubSection> {
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): RecipeSubSection? {
        val subclass = when (json.asJsonObject.get("type")?.asString) {
            RecipeSubSectionType.ARTICLES.name -> RecipeSubSection.ArticleSubSection::class.java
            RecipeSubSectionType.INFO.name -> RecipeSubSection.InfoSubSection::class.java
            RecipeSubSectionType.PML.name -> RecipeSubSection.PmlSubSection::class.java
            RecipeSubSectionType.TEXT.name -> RecipeSubSection.TextSubSection::class.java
            else -> return null
        }
        return context.deserialize(json, subclass)
    }
}
