/*
 * Reflection-style callable contract with a positional call or a map-keyed callBy, plus name,
 * parameters, return container and modifier flags; visibility may be null.
 */
package app.reflect

interface KCallable<R> : Annotated {
    fun call(vararg args: Any?): R

    fun callBy(args: Map<Any?, Any?>): R

    val name: String

    val parameters: List<Any>

    val returnType: KDeclarationContainer

    val typeParameters: List<Any>

    val visibility: KVisibility?

    val isAbstract: Boolean

    val isFinal: Boolean

    val isOpen: Boolean

    val isSuspend: Boolean
}
