/*
 * A function type, covariant in its result, that reports its arity.
 */
package kotlin.jvm.internal

interface h_2<out R> : Function<R> {
    val arity: Int
}
