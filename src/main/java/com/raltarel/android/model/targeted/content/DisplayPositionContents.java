/*
 * A list item that carries the content entries for one display position. Its static factory builds
 * a fallback instance with id "FALLBACK" and exactly one entry, created by Content for the given
 * position. Equality and hashing look only at the items list, so two instances with equal items
 * but different ids compare equal.
 */
package com.raltarel.android.model.targeted.content;

import com.raltarel.android.model.listitems.ListItem;

import java.util.ArrayList;
import java.util.List;

public class DisplayPositionContents extends ListItem {

    private List<Content> items;

    public DisplayPositionContents() {
        super(Type.DISPLAY_POSITION_CONTENTS);
    }

    public List<Content> getItems() {
        return items;
    }

    public static DisplayPositionContents getFallbackDisplayPositionContent(DisplayPosition
                                                                                    displayPosition) {
        DisplayPositionContents fallbackContent = new DisplayPositionContents();
        fallbackContent.setId("FALLBACK");
        // Capacity one matches the single fallback entry added next.
        fallbackContent.items = new ArrayList<>(1);
        fallbackContent.items.add(Content.getFallbackContent(displayPosition));

        return fallbackContent;
    }

    @Override
    public boolean equals(Object o) {

        if (this == o) {
            return true;
        }
        // Comparing classes, not using instanceof, keeps any subclass instance unequal to this
        // class.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        DisplayPositionContents that = (DisplayPositionContents) o;

        return items != null ? items.equals(that.items) : that.items == null;

    }

    @Override
    public int hashCode() {
        // Hashes only items, which matches equals; a null list hashes to 0.
        return items != null ? items.hashCode() : 0;
    }
}
