package com.raltarel.android.ui.feature.product

import account.ServiceRegistry
import app.cart.Cart
import app.cart2.ShoppingCartManager
import app.resources.TaskScheduler
import com.raltarel.android.model.ProductContent
import com.raltarel.android.model.RecipeDetails
import com.raltarel.android.ui.widget.SelectedPageManager
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import viewmodel.SchedulerProvider

/**
 * A recipe's details page: the recipe (its name and linked products) from the backend, and its
 * button adding the recipe's products to the cart, in the amounts the opener gave or else those
 * the recipe links.
 */
class RecipePresenter(
    private val orderControl: ShoppingCartManager,
    services: ServiceRegistry,
    cartManager: ShoppingCartManager,
    schedulers: SchedulerProvider,
    taskScheduler: TaskScheduler,
    cartChanges: Observable<Cart>,
    pageListener: SelectedPageManager
) : BaseProductPresenter<RecipeDetails>(services, cartManager, schedulers, taskScheduler, cartChanges, pageListener) {

    private var articlesAmount: Map<String, Int>? = null
    private var linkedAmounts: Map<String, Int> = emptyMap()

    fun setArticlesAmount(amounts: HashMap<String, Int>?) {
        articlesAmount = amounts
    }

    override fun load(id: String): Single<RecipeDetails> = services.deeplinkService.getRecipeLink(id).map {
        linkedAmounts = it.sellingUnitIds.orEmpty()
        RecipeDetails(id = id, name = it.name.orEmpty(), imageId = null, cookingTime = null)
    }

    override fun show(content: RecipeDetails) {
        view?.setContent(content as ProductContent)
        view?.setContent(content)
        // After the content: showing it shows the stepper, which a recipe has none of.
        super.show(content)
        view?.hideFab()
        view?.showAddRecipeButton()
        view?.enableAddRecipeButton()
    }

    /** Adds each of the recipe's products, one after the other; the button is off meanwhile. */
    override fun addRecipe() {
        val amounts = articlesAmount ?: linkedAmounts
        if (amounts.isEmpty()) return
        view?.disableAddRecipeButton()
        disposables.add(Completable.concat(amounts.map { (id, count) -> orderControl.addArticle(id, null, count) })
            .subscribe({ view?.enableAddRecipeButton() }, { view?.enableAddRecipeButton(); showCartError(it) }))
    }
}
