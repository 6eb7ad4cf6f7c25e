/*
 * Property without a receiver that also exposes a setter, which can itself be called as a
 * one-argument Unit function.
 */
package app.reflect

interface KMutableProperty0<V> : KProperty0<V>, KProperty<V> {

    val setter: Setter<V>

    interface Setter<V> : KFunctionVoid<V>, Function1<V, Unit>
}
