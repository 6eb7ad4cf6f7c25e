/*
 * EventMapper that returns each event unchanged; all instances compare equal and share one hash
 * code.
 */
package app.events2

class IdentityEventMapper<T : Any> : EventMapper<T> {
    override fun map(event: T): T = event

    override fun equals(other: Any?): Boolean {
        return other is IdentityEventMapper<*>
    }

    override fun hashCode(): Int {
        return 0
    }
}
