/*
 * Predicate that keeps a Tab and returns false only when its tabType is UNSUPPORTED.
 */
package app.delivery

import com.raltarel.android.model.bootstrap.Tab
import com.raltarel.android.model.bootstrap.TabType

class UnsupportedTabFilter: Function1<Tab, Boolean> {

    override fun invoke(tab: Tab): Boolean {
        return tab.tabType != TabType.UNSUPPORTED
    }
}
