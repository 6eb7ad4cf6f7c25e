/*
 * Annotated element that reports its signature as a String through getSignature.
 */
package app.reflect

interface KNamedSignature<T> : KNamedElement, Annotated {
    fun getSignature(): String
}
