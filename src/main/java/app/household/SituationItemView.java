/*
 * Display operations the presenter calls to render one counter item's state.
 */
package app.household;

import com.raltarel.android.model.household.SituationItem;

public interface SituationItemView {
    void disableMinus();
    void showType(SituationItem.Type type, int count);
    void enableMinus();
    void setQuantity(String quantity);
}
