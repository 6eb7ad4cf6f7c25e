/*
 * Combines KProperty1 and KProperty without adding any members of its own.
 */
package app.reflect

interface KProperty2<T, V> : KProperty1<T, V>, KProperty<V>
