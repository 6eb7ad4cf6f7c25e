/*
 * List item of type ITEM_SUGGESTION_DIALOG whose shouldOpenSearch always returns false.
 */
package com.raltarel.android.model.listitems;

public class SuggestionDialogItem extends ListItem {

    public SuggestionDialogItem() {
        super(Type.ITEM_SUGGESTION_DIALOG);
    }

    public boolean shouldOpenSearch() {
        return false;
    }
}
