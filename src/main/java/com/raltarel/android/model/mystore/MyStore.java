/*
 * Holds a parsed store page: catalog and content item lists, a first-time-user flag, a landing
 * page hint and user info, plus links, id and type from ListItem. extractSubLists flattens the
 * catalog tree into saleableItems. It walks categories depth-first and keeps only
 * SingleArticleItem entries, so getSaleableItems reflects the catalog only after that walk has
 * run. equals and hashCode compare the fields one by one, treating two nulls as equal.
 */
package com.raltarel.android.model.mystore;

import util.CollectionUtils;

import com.raltarel.android.model.UserInfo;
import com.raltarel.android.model.link.Link;
import com.raltarel.android.model.listitems.CategoryItem;
import com.raltarel.android.model.listitems.ListItem;
import com.raltarel.android.model.listitems.SingleArticleItem;

import parsing.PostParse;

import java.util.ArrayList;
import java.util.List;

import serialization.Exclude;

public class MyStore extends ListItem {
    private List<ListItem> catalog;
    private List<ListItem> content;
    private boolean firstTimeUser;
    private String landingPageHint;
    private UserInfo user;

    /**
     * Filled only by extractSubLists from catalog; it is final, so it is cleared and refilled in
     * place rather than replaced.
     */
    @Exclude private final List<ListItem> saleableItems = new ArrayList<>();

    public List<ListItem> getCatalog() {
        return catalog;
    }

    public List<ListItem> getContent() {
        return content;
    }

    public List<Link> getLinks() {
        return links;
    }

    public UserInfo getUser() {
        return user;
    }

    public boolean isFirstTimeUser() {
        return firstTimeUser;
    }

    public String getLandingPageHint() {
        return landingPageHint;
    }

    /**
     * Returns all articles contained in this myStore.
     */
    public List<ListItem> getSaleableItems() {
        // Returns the internal list itself, so callers see its contents change whenever
        // extractSubLists runs again.
        return saleableItems;
    }

    @PostParse
    private void extractSubLists() {

        // Clearing first keeps repeated runs from adding the same articles twice; a null or empty
        // catalog leaves the list empty.
        saleableItems.clear();

        // Only walk the catalog when it has items.
        if (!CollectionUtils.INSTANCE.isNullOrEmpty(catalog)) {
            extractSubListsAux(catalog);
        }
    }

    /**
     * Adds the articles of the given list to the saleable items.
     */
    private void extractSubListsAux(final List<ListItem> sourceList) {
        int listSize = sourceList.size();
        ListItem item;

        // Iterate every item on the current list and add articles to the saleable items,
        // recursively following categories.
        for (int i = 0; i < listSize; i++) {
            item = sourceList.get(i);
            // Depth-first, so a category's articles land where the category sits: catalog [A1,
            // C{A2, D{A3}}, A4] yields [A1, A2, A3, A4]; items that are neither articles nor
            // categories, and categories with null or empty item lists, add nothing.
            if (item instanceof SingleArticleItem) {
                saleableItems.add(item);
            } else if (item instanceof CategoryItem && !CollectionUtils.INSTANCE.isNullOrEmpty(((CategoryItem) item).getItems())) {
                extractSubListsAux(((CategoryItem) item).getItems());
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MyStore myStore = (MyStore) o;

        if (firstTimeUser != myStore.firstTimeUser) return false;
        if (getId() != null ? !getId().equals(myStore.getId()) : myStore.getId() != null)
            return false;
        if (getType() != null ? !getType().equals(myStore.getType()) : myStore.getType() != null)
            return false;
        if (links != null ? !links.equals(myStore.links) : myStore.links != null) return false;
        if (user != null ? !user.equals(myStore.user) : myStore.user != null) return false;
        if (catalog != null ? !catalog.equals(myStore.catalog) : myStore.catalog != null)
            return false;
        if (content != null ? !content.equals(myStore.content) : myStore.content != null)
            return false;
        if (landingPageHint != null ? !landingPageHint.equals(myStore.landingPageHint)
                : myStore.landingPageHint != null) return false;
        return saleableItems != null ? saleableItems.equals(myStore.saleableItems)
                : myStore.saleableItems == null;

    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals except saleableItems, so equal stores still hash equally;
        // each step multiplies by 31 and adds the next field's hash, or 0 for null.
        int result = getId() != null ? getId().hashCode() : 0;
        result = 31 * result + (getType() != null ? getType().hashCode() : 0);
        result = 31 * result + (firstTimeUser ? 1 : 0);
        result = 31 * result + (links != null ? links.hashCode() : 0);
        result = 31 * result + (user != null ? user.hashCode() : 0);
        result = 31 * result + (catalog != null ? catalog.hashCode() : 0);
        result = 31 * result + (content != null ? content.hashCode() : 0);
        result = 31 * result + (landingPageHint != null ? landingPageHint.hashCode() : 0);
        return result;
    }
}
