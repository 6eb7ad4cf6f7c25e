/*
 * Holds at most one notifier per key and forwards each incoming keyed value to it as a dependency.
 * A key must be registered before dispatch for its values to be delivered.
 */
package app.binding2

import app.fieldcontent.Dependency
import app.notifiers.ValueNotifier

class ValueDispatcher : ValueDispatch {

    /**
     * Registering the same key again replaces its notifier but keeps the key's original position.
     */
    private val notifiers : LinkedHashMap<String, ValueNotifier> =
        LinkedHashMap<String, ValueNotifier>()

    // Wraps each non-null value and hands it to the notifier registered under its key, if any.
    override fun dispatch(map: HashMap<String, Any>) {
        map
            .entries
            .forEach {
                var value : Any? = it.value;

                if (value != null) {
                    val dependency: Dependency? = Dependency.ofText(value)
                    var notifier = notifiers[it.key]
                    notifier?.notify(dependency)
                }
            }
    }

    override fun register(key : String?, notifier : ValueNotifier) {
        // A null key is ignored and registers nothing.
        if (key != null) {
            notifiers[key] = notifier
        }
    }
}
