package com.raltarel.android.ui.feature.deliveryfeedback.badqualityproduct

import account.DeliveryRepository
import app.analytics2.AnalyticsTracker
import app.descriptor.ActionType
import com.raltarel.android.model.RatingProduct
import com.raltarel.android.ui.feature.deliveryfeedback.DeliveryFeedbackViewModel.DraftRating
import io.reactivex.rxjava3.disposables.Disposable

/**
 * Drives BadQualityProductQuantitySelectionFragment: loads the products of the draft rating's
 * delivery (one row each, with the delivered count); the rows count the picks ([RatingProduct.errorCount]).
 * Confirm passes the picked products on, each with the count picked; with none picked the hint shakes.
 */
class QuantityPresenter(
    private val deliveryRepository: DeliveryRepository,
    private val analyticsTracker: AnalyticsTracker
) {
    private var view: QuantitySelectionView? = null
    private var draft: DraftRating? = null
    private var products: List<RatingProduct> = emptyList()
    private var loading: Disposable? = null

    fun attach(draft: DraftRating) {
        this.draft = draft
    }

    fun setView(view: QuantitySelectionView) {
        this.view = view
    }

    fun onStart() {
        val deliveryId = draft?.deliveryId ?: return
        if (products.isNotEmpty()) return view?.showProducts(products) ?: Unit
        view?.showProgress()
        loading?.dispose()
        loading = deliveryRepository.retrieveDelivery(deliveryId).subscribe({ delivery ->
            products = delivery.getOrderArticles().groupBy { it.id }
                .map { (_, articles) -> RatingProduct.fromOrderArticle(articles.first(), articles.sumOf { it.getQuantity() ?: 0 }) }
            view?.showError()
            view?.showEmptyState()
            view?.showProducts(products)
        }, {
            view?.showError()
            view?.retryLoad()
        })
    }

    fun onStop() {
        loading?.dispose()
        view = null
    }

    fun processProductsSelection() {
        val picked = products.filter { it.errorCount > 0 }.map { p -> p.copy(count = p.errorCount).also { it.errorCount = p.errorCount } }
        if (picked.isEmpty()) {
            view?.startShakeAnimation()
            return
        }
        analyticsTracker.trackAction(AnalyticsTracker.EventBuilder(ActionType.WAYPOINT)
            .putParam("name", "bad_quality_products_selected", true).putParam("count", picked.sumOf { it.count }).build())
        view?.onProductsSelected(picked)
    }
}
