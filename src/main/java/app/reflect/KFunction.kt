/*
 * A KCallable that is also a Function and redeclares isSuspend without changing its type.
 */
package app.reflect

interface KFunction<R> : KCallable<R>, Function<R> {
    override val isSuspend: Boolean
}
