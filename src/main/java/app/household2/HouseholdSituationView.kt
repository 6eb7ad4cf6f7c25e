/*
 * Screen operations HouseholdSituationPresenter drives for the loading, content, refresh, empty
 * and error states.
 */
package app.household2

import com.raltarel.android.model.household.SituationItem

interface HouseholdSituationView {
    fun setData(data: List<SituationItem>)
    fun showContent()
    fun hideContent()
    fun showLoading()
    fun hideLoading()
    fun showEmptyState()
    fun showRefresh()
    fun showErrorState()
}
