/*
 * Contract for sending keyed values to notifiers registered under matching keys.
 */
package app.binding2

import app.notifiers.ValueNotifier

interface ValueDispatch {
    abstract fun dispatch(arguments : HashMap<String, Any>)
    abstract fun register(key : String?, notifier : ValueNotifier)
}
