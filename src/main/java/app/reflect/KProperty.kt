/*
 * KCallable for properties that adds const and lateinit flags and a nested Getter function type.
 */
package app.reflect

interface KProperty<V> : KCallable<V> {

    val isConst: Boolean

    val isLateinit: Boolean

    interface Getter<V> : KFunction<V>
}
