package common

import app.analytics2.AnalyticsTracker
import app.analytics2.SnowplowTracker.ContextSchema
import app.descriptor.ContextDescriptor

/** Analytics contexts the recipe screens attach to their events. */
object TrackingContexts {

    /** The recipe context: the recipe, and where given its section and the articles concerned. */
    fun recipe(recipeId: String, sectionId: String?, articleIds: List<String>?): ContextDescriptor =
        AnalyticsTracker.EventBuilder(ContextSchema.CONTEXT_RECIPE)
            .putParam("recipe_id", recipeId)
            .putParam("section_id", sectionId)
            .putParam("product_ids", articleIds)
            .buildContext()
}
