/*
 * Predicate that keeps a TabIcon and returns false only when its type equals
 * TabIconType.UNSUPPORTED.
 */
package app.delivery

import com.raltarel.android.model.bootstrap.TabIcon
import com.raltarel.android.model.bootstrap.TabIconType

class UnsupportedTabIconFilter: Function1<TabIcon, Boolean> {

    override fun invoke(tabIcon: TabIcon): Boolean {
        return tabIcon.type != TabIconType.UNSUPPORTED
    }
}
