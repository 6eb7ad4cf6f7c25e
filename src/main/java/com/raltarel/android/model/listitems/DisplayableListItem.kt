package com.raltarel.android.model.listitems

/**
 * Interface applied to any object that can be presented with a
 * name and an illustration in a list.
 */
interface DisplayableListItem : INamedListItem, IllustratableListItem
