/*
 * Holds a single CategoryItem, set at construction and read back through getCategory.
 */
package com.raltarel.android.model;

import com.raltarel.android.model.listitems.CategoryItem;

public class MoreTile {
    private CategoryItem category;

    public MoreTile(CategoryItem category) {
        this.category = category;
    }

    public CategoryItem getCategory() {
        return category;
    }
}
