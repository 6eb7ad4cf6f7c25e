/*
 * Exposes the COROUTINE_SUSPENDED sentinel as a plain Any so callers can compare suspend results
 * to it by identity.
 */
package coroutines

fun getCOROUTINE_SUSPENDED(): Any = CoroutineSingletons.COROUTINE_SUSPENDED
