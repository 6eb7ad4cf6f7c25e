/*
 * Property read without a receiver through get or as a Function0, with a nullable delegate and a
 * typed getter.
 */
package app.reflect

interface KProperty0<V> : KProperty<V>, Function0<V> {

    fun get(): V

    val delegate: Any?

    val getter: KProperty0.Getter<V>

    interface Getter<V> : KProperty.Getter<V>, Function0<V>
}
