/*
 * Property read from a receiver of type T through get or as a Function1.
 */
package app.reflect

interface KProperty1<T, V> : KProperty<V>, Function1<T, V> {

    fun get(receiver: T): V

    val getter: KProperty1.Getter<T, V>

    interface Getter<T, V> : KProperty.Getter<V>, Function1<T, V>
}
