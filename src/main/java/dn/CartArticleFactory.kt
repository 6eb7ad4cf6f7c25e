package dn

import app.descriptor.ContextDescriptor
import common.TrackingContexts

/** Analytics metadata of recipe articles put in the cart (or shown): the recipe context. */
object CartArticleFactory {
    fun createMetaData(recipeId: String, sectionId: String?, articleIds: List<String>): ContextDescriptor =
        TrackingContexts.recipe(recipeId, sectionId, articleIds)
}
