/*
 * Holds the list of order articles shown in one unavailable-items section.
 */
package com.raltarel.android.model.wrapper

import com.raltarel.android.model.listitems.OrderArticle

data class UnavailableItemsSectionWrapper(val items: List<OrderArticle>)
