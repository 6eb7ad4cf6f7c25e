/*
 * Base for each resolution kind: priority defaults to the type's priority and isRefunded defaults
 * to false.
 */
package com.raltarel.android.model.decorators

import android.os.Parcelable

sealed class ArticleIssueResolution : Parcelable {

    open val priority: Int
        get() = type.priority

    open val isRefunded: Boolean
        get() = false

    abstract val type: ArticleIssueResolutionType
}
