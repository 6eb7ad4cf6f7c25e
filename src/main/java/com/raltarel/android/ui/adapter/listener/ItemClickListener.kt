package com.raltarel.android.ui.adapter.listener

import com.raltarel.android.model.listitems.CategoryItem
import com.raltarel.android.ui.feature.userdefinedbundles.UserDefinedBundlesListener

/** Hands a tapped (sub) category of a list to [listener]. */
class ItemClickListener(private val listener: UserDefinedBundlesListener?) : (Any) -> Unit {
    override fun invoke(item: Any) {
        if (item is CategoryItem) listener?.onCategoryClicked(item)
    }
}
