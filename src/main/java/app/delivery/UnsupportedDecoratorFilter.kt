/*
 * Predicate that keeps a Decorator and returns false only when its type is UNSUPPORTED.
 */
package app.delivery

import com.raltarel.android.model.decorators.Decorator

class UnsupportedDecoratorFilter: Function1<Decorator, Boolean> {

    override fun invoke(decorator: Decorator): Boolean {
        return decorator.type != Decorator.Type.UNSUPPORTED
    }
}
