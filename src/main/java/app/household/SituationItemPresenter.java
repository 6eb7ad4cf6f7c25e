/*
 * Holds the current SituationItem. On increment or decrement it changes the item's count, then
 * pushes the quantity, pluralized type and minus-button state to the view, but only if a view is
 * attached.
 */
package app.household;

import com.raltarel.android.model.household.SituationItem;

import app.presenter.WeakViewPresenter;

public class SituationItemPresenter extends WeakViewPresenter<SituationItemView> {
    private SituationItem item;

    public void setItem(SituationItem item) {
        this.item = item;

        if (isViewAttached()) {
            updateView(item);
        }
    }

    /**
     * A count of 0 disables the minus button so the user cannot press it further; any positive
     * count enables it.
     */
    protected void updateButtons(int count) {
        if (count > 0) {
            getView().enableMinus();
        } else {
            getView().disableMinus();
        }
    }

    public void decrement() {
        // The item is changed even when no view is attached; only the display update is skipped.
        item.decrementCount();

        updateView(item);
    }

    public void increment() {
        item.incrementCount();

        updateView(item);
    }

    protected void updateView(SituationItem item) {
        if (isViewAttached()) {
            updateButtons(item.getCount());

            getView().setQuantity(String.valueOf(item.getCount()));
            getView().showType(item.getType(), item.getCount());
        }
    }
}
