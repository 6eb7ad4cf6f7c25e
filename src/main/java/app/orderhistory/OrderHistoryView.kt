/*
 * Screen operations the order history presenter drives: loading, errors, empty state, rows and
 * delivery details.
 */
package app.orderhistory

interface OrderHistoryView {
    fun showError()
    fun showEmptyState()
    fun showDeliveryDetails(deliveryId: String, previousDelivery: Boolean, orderIds: List<String>)
    fun hideLoading()
    fun showRefreshing()
    fun showLoading()
    fun setData(items: List<Any>)
}
