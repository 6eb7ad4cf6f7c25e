package com.raltarel.android.ui.adapter.listener.banner.visibility

import com.raltarel.android.model.listitems.CategoryItem
import com.raltarel.android.ui.fragment.list.saleable.TabFragmentListener
import io.reactivex.rxjava3.core.Observable

/**
 * The item clicks of a tab's list, taken only while the tab is shown ([visibility]'s last value):
 * a tapped category becomes the tab's selected category.
 */
class VisibilityAwareListener(
    private val tab: TabFragmentListener,
    visibility: Observable<Boolean>
) : (Any) -> Unit {
    private var visible = false

    init {
        visibility.subscribe { visible = it }
    }

    override fun invoke(item: Any) {
        if (visible && item is CategoryItem) tab.onCategoryChanged(item.id)
    }
}
