/*
 * Enumerates three sentinel states; COROUTINE_SUSPENDED is the marker that getCOROUTINE_SUSPENDED
 * hands out.
 */
package coroutines

enum class CoroutineSingletons { COROUTINE_SUSPENDED, UNDECIDED, RESUMED }
