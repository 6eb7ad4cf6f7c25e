package di

import api.DeeplinkApi
import com.raltarel.android.model.recipe.Recipe
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Single

/**
 * The recipe details' backend calls: the recipe, and saving or unsaving it (a Maybe that completes
 * empty once the backend has stored it).
 */
class RecipeInteractor(private val service: () -> DeeplinkApi) {

    fun getRecipe(recipeId: String): Single<Recipe> = service().getRecipe(recipeId)

    fun saveRecipe(recipeId: String): Maybe<Unit> = service().saveRecipe(recipeId).toMaybe()

    fun unsaveRecipe(recipeId: String): Maybe<Unit> = service().unsaveRecipe(recipeId).toMaybe()
}
