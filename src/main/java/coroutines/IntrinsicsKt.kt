/*
 * Turns a suspend lambda with a receiver into a continuation that is ready to start but has not
 * been dispatched through any interceptor. A compiled suspend lambda (a BaseContinuationImpl)
 * builds its own state machine through create. Any other function value is wrapped in a
 * hand-written two-state continuation: the first resume invokes the block, and the second passes
 * the block's eventual result through. The wrapper is RestrictedContinuationImpl for an
 * EmptyCoroutineContext and ContinuationImpl otherwise. The returned continuation runs nothing
 * until resumed, and intercepted() routes only ContinuationImpl instances through their context's
 * interceptor.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.jvm.internal.BaseContinuationImpl
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.coroutines.jvm.internal.RestrictedContinuationImpl
import kotlin.coroutines.jvm.internal.probeCoroutineCreated

fun <R, T> (suspend R.() -> T).createCoroutineUnintercepted(
    receiver: R,
    completion: Continuation<T>
): Continuation<Unit> {
    // Lets the debug probes track the new coroutine; every later path completes into
    // probeCompletion rather than the raw completion.
    val probeCompletion = probeCoroutineCreated(completion)
    return if (this is BaseContinuationImpl)
        this.create(receiver, probeCompletion)
    else {
        val context = probeCompletion.context
        // The restricted variant takes no context argument, so it only fits an empty context; any
        // other context goes to ContinuationImpl so that interception can see it.
        val actualCompletion = if (context === EmptyCoroutineContext)
            object : RestrictedContinuationImpl(probeCompletion as Continuation<Any?>) {
                private var label = 0
                // With label 0 the block starts, with label 1 the result that arrives after the
                // block suspended is returned, and any further resume fails with error.
                override fun invokeSuspend(result: Result<Any?>): Any? {
                    when (label) {
                        0 -> {
                            label = 1
                            result.getOrThrow() // Rethrow exception if trying to start with exception (will be caught by BaseContinuationImpl.resumeWith)
                            // Passing this as the continuation means the block resumes this object
                            // after it suspends; a COROUTINE_SUSPENDED return value propagates up
                            // unchanged.
                            return (this@createCoroutineUnintercepted as Function2<R, Continuation<T>, Any?>).invoke(
                                receiver,
                                this
                            )
                        }
                        1 -> {
                            label = 2
                            return result.getOrThrow() // Result of the block after it had suspended
                        }
                        else -> error("This coroutine had already completed")
                    }
                }
            }
        else
            object : ContinuationImpl(probeCompletion as Continuation<Any?>, context) {
                private var label = 0
                override fun invokeSuspend(result: Result<Any?>): Any? {
                    when (label) {
                        0 -> {
                            label = 1
                            result.getOrThrow() // Rethrow exception if trying to start with exception (will be caught by BaseContinuationImpl.resumeWith)
                            return (this@createCoroutineUnintercepted as Function2<R, Continuation<T>, Any?>).invoke(
                                receiver,
                                this
                            )
                        }
                        1 -> {
                            label = 2
                            return result.getOrThrow() // Result of the block after it had suspended
                        }
                        else -> error("This coroutine had already completed")
                    }
                }
            }
        actualCompletion as Continuation<Unit>
    }
}

/**
 * Intercept continuation with [ContinuationInterceptor].
 */
fun <T> Continuation<T>.intercepted(): Continuation<T> =
    ((this as? ContinuationImpl)?.intercepted() ?: this) as Continuation<T>
