/*
 * Screen contract HouseholdPresenter drives: initial binding, items, loading end.
 */
package household

import com.raltarel.android.model.household.SituationItem

interface HouseholdView {
    fun hideLoading()
    fun showSituationItems(householdDetails: List<SituationItem>)
    fun bindInitialState()
}
