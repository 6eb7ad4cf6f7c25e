/*
 * Predicate that keeps a TabDecorator and returns false only when its type equals
 * TabDecoratorType.UNSUPPORTED, so it can be passed to filter.
 */
package app.delivery

import com.raltarel.android.model.bootstrap.TabDecorator
import com.raltarel.android.model.bootstrap.TabDecoratorType

class UnsupportedTabDecoratorFilter: Function1<TabDecorator, Boolean> {

    override fun invoke(tabDecorator: TabDecorator): Boolean {
        return tabDecorator.type != TabDecoratorType.UNSUPPORTED
    }
}
