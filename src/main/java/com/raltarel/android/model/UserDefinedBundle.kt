/*
 * Holds a bundle's details and its list items, both null until set from inside the class, with
 * hand-written value equality, hashing and string form.
 */
package com.raltarel.android.model

import com.raltarel.android.model.listitems.ListItem

class UserDefinedBundle() {
    var details: UserDefinedBundleDetails? = null
        private set

    var articles: List<ListItem>? = null
        private set

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return other is UserDefinedBundle &&
            details == other.details &&
            articles == other.articles
    }

    override fun hashCode(): Int {
        // A null field hashes as 0 and fields combine with 31, so bundles that compare equal also
        // hash equally.
        var result = details?.hashCode() ?: 0
        result = 31 * result + (articles?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "UserDefinedBundle(details=$details, articles=$articles)"
    }
}
