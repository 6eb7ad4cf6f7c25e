package api

import com.raltarel.android.model.DeeplinkResolution
import com.raltarel.android.model.RecipeLink
import io.reactivex.rxjava3.core.Single
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface DeeplinkApi
{

    // The same DeeplinkResolution type is sent and returned.
    @POST("/api/{api_version}/deeplink/resolve")
    fun resolveDeeplink(@Body deeplinkResolution: DeeplinkResolution): Single<DeeplinkResolution>

    // The recipe compiler's link: the recipe's app link and the products it links with their quantities.
    @GET("/api/{api_version}/recipes/{recipe_id}/link")
    fun getRecipeLink(@Path("recipe_id") recipeId: String): Single<RecipeLink>

    // Recipe details (ui/feature/recipe/RecipeDetailsViewModel): the recipe with its sections, and saving it.
    @GET("/api/{api_version}/recipes/{recipe_id}")
    fun getRecipe(@Path("recipe_id") recipeId: String): Single<com.raltarel.android.model.recipe.Recipe>

    @POST("/api/{api_version}/recipes/{recipe_id}/save")
    fun saveRecipe(@Path("recipe_id") recipeId: String): io.reactivex.rxjava3.core.Completable

    @POST("/api/{api_version}/recipes/{recipe_id}/unsave")
    fun unsaveRecipe(@Path("recipe_id") recipeId: String): io.reactivex.rxjava3.core.Completable
}
