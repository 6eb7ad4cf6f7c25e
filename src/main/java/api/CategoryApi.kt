package api

import category.CategoryPage
import io.reactivex.rxjava3.core.Single
import retrofit2.http.GET
import retrofit2.http.Path

/** The category service: the top-level categories, and one category with its sub categories and their products. */
interface CategoryApi {
    @GET("/api/{api_version}/categories")
    fun getCategories(): Single<List<CategoryPage>>

    @GET("/api/{api_version}/categories/{id}")
    fun getCategory(@Path("id") categoryId: String): Single<CategoryPage>
}
