package com.raltarel.android.ui.feature.deliveryfeedback.missingproduct

import account.DeliveryRepository
import app.analytics2.AnalyticsTracker
import app.descriptor.ActionType
import com.raltarel.android.model.RatingProduct
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * Drives MissingProductQuantitySelectionFragment: loads the products of the delivery ([deliveryId])
 * from the backend, one row per delivered article with its count; confirm hands on the products the
 * customer marked (errorCount above 0), or shakes the instruction when none is. With [immediateToggle]
 * (the products did not come at all) a marked product counts as missing in full.
 */
class MissingProductController(
    private val deliveryRepository: DeliveryRepository,
    private val analyticsTracker: AnalyticsTracker
) {
    var immediateToggle = false
    var deliveryId = ""
    private var view: MissingProductView? = null
    private var products: List<RatingProduct> = emptyList()
    private var loading: Disposable? = null

    fun attachView(view: MissingProductView) {
        this.view = view
    }

    fun fetchProducts() {
        loading?.dispose()
        view?.hideError()
        view?.showLoading()
        loading = deliveryRepository.getDeliveryService().getDelivery(deliveryId)
            .map { delivery -> delivery.getOrderArticles().map { RatingProduct.fromOrderArticle(it, it.amount) } }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                products = it
                view?.hideLoading()
                view?.showProducts(it)
            }, {
                view?.hideLoading()
                view?.showError()
            })
    }

    fun onSubmitButtonClicked() {
        val chosen = products.filter { it.errorCount > 0 }
        if (chosen.isEmpty()) {
            view?.shakeTextView()
            return
        }
        if (immediateToggle) chosen.forEach { it.errorCount = it.count }
        analyticsTracker.trackAction(AnalyticsTracker.EventBuilder(ActionType.WAYPOINT)
            .putParam("name", "missing_products_chosen", true).putParam("delivery_id", deliveryId)
            .putParam("products", chosen.size).build())
        view?.submitMissingProducts(chosen)
    }

    fun onDetach() {
        loading?.dispose()
        view = null
    }
}
