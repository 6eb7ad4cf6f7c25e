/*
 * KFunction fixed to Unit results, used as the base of KMutableProperty0.Setter.
 */
package app.reflect

interface KFunctionVoid<V> : KFunction<Unit>
