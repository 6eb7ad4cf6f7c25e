/*
 * Screen contract the presenter drives: show the situation list and expand or collapse one by
 * type.
 */
package app.household

import com.raltarel.android.model.household.SituationItem

interface SituationsView {
    fun setData(data: List<SituationItem>?)
    fun expand(type: SituationItem.Type?)
    fun collapse(type: SituationItem.Type?)
}
