/*
 * A list item holding one suggestion string, tagged SEARCH_SUGGESTION through the parent
 * constructor, whose equality covers the suggestion and the inherited links field.
 */
package com.raltarel.android.model.listitems;

import com.raltarel.android.model.link.Link;

import java.util.List;

public class SearchSuggestion extends ListItem {

    private String suggestion;

    public SearchSuggestion() {
        super(Type.SEARCH_SUGGESTION);
    }

    /**
     * Requires the exact same class, so a subclass instance never equals a plain SearchSuggestion;
     * two nulls in a field count as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        SearchSuggestion that = (SearchSuggestion) o;

        if (links != null ? !links.equals(that.links) : that.links != null) {
            return false;
        }
        return suggestion != null ? suggestion.equals(that.suggestion) : that.suggestion == null;
    }

    public String getSuggestion() {
        return suggestion;
    }

    /**
     * Hashes the same two fields as equals, with null as 0, so equal objects hash alike.
     */
    @Override
    public int hashCode() {
        int result = links != null ? links.hashCode() : 0;
        result = 31 * result + (suggestion != null ? suggestion.hashCode() : 0);
        return result;
    }

    public void setSuggestion(String suggestion) {
        this.suggestion = suggestion;
    }

}
