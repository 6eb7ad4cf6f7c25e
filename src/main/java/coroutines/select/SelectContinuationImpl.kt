package coroutines.select

import ix.k_2
import ix.m_2
import ix.s2_2
import ix.x0_2
import lx.e0_2
import tw.g_2
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

/**
 * trySelect and e compete through a compare-and-set on state; whichever moves it out of the
 * waiting states first decides the outcome.
 */
open class SelectContinuationImpl<R> : k_2(), SelectContinuation<R>, s2_2 {

    inner class SelectClause {
        @JvmField
        var value: Any? = null

        private var parameter: Any? = null

        @JvmField
        var block: ((SelectContinuation<*>, Any?, Any?) -> (Throwable) -> Unit)? = null

        // Segment or disposable handle released in dispose().
        @JvmField
        var blockOwner: Any? = null

        @JvmField
        var index: Int = 0

        @JvmField
        var owner: SelectContinuationImpl<R>? = null

        /**
         * Returns null when no block is set, and the selection then goes ahead without a
         * cancellation handler.
         */
        fun createOnCancellation(select: SelectContinuation<*>, value: Any?): ((Throwable) -> Unit)? =
            block?.invoke(select, parameter, value)

        fun dispose() {
            when (val owner = blockOwner) {
                is e0_2<*> -> owner.o(index, null, this.owner!!.context)
                is x0_2 -> owner.dispose()
                else -> { }
            }
        }
    }

    // Undecided marker, list of registered clause objects, waiting continuation,
    // selected clause, resumed marker or cancelled marker.
    @Volatile
    private var state: Any? = null

    private var clauses: List<SelectClause>? = null

    private var result: Any? = null

    private var delegate: Any? = null

    private var resumeMode: Int = 0

    override val context: g_2? = null

    /**
     * Returns clause with the specified `clauseObject` or throws an error if such clause is not found.
     */
    private fun findClause(clauseObject: Any?): SelectClause? {
        // Before clauses are assigned this returns null, so the caller's loop retries.
        val clauses = this.clauses ?: return null
        return clauses.find { it.value === clauseObject } ?: error("Clause with object $clauseObject is not found")
    }

    /**
     * True only when this call both claimed the clause and resumed the waiter.
     */
    override fun trySelect(clauseObject: Any?, result: Any?) = trySelectInternal(clauseObject, result) == 0

    /**
     * Tries to select the clause registered for [clauseObject] and stores the result.
     * Returns 0 when selected, 1 when registered, 2 when cancelled or not resumed, 3 when already selected.
     */
    private fun trySelectInternal(clauseObject: Any?, result: Any?): Int {
        while (true) {
            val state = stateUpdater.get(this)
            when {
                state is m_2<*> -> {
                    val clause = findClause(clauseObject) ?: continue

                    // Prepare cancellation code in advance
                    val onCancellation = clause.createOnCancellation(this, result)

                    // Try to update the state
                    if (stateUpdater.compareAndSet(this, state, clause)) {
                        // The result is written after the state is claimed and is cleared again if
                        // the resume fails.
                        this.result = result
                        // Try to resume the coroutine on success
                        if (SelectSymbols.tryResume(state, onCancellation)) return 0
                        this.result = null
                        return 2
                    }
                }
                // Someone else resumed this coroutine
                state == SelectSymbols.resumedState() || state is SelectContinuationImpl<*>.SelectClause -> return 3
                // The coroutine is already cancelled
                state == SelectSymbols.cancelledState() -> return 2
                state == SelectSymbols.undecidedState() -> {
                    // The first registration replaces the undecided marker with a one-element
                    // list.
                    if (stateUpdater.compareAndSet(this, state, listOf(clauseObject))) return 1
                }
                // Add the clause object to the clauses list
                state is List<*> -> {
                    // A new list is built each time, so a failed compare-and-set leaves the
                    // current list untouched and the loop retries.
                    if (stateUpdater.compareAndSet(this, state, state + clauseObject)) return 1
                }
                else -> error("Unexpected state: $state")
            }
        }
    }

    override fun setResult(result: Any?) {
        this.result = result
    }

    /**
     * Tries to select the clause registered for [clauseObject] and stores the result.
     */
    fun tryResumeSelect(clauseObject: Any?, result: Any?): SelectResult =
        SelectSymbols.selectResult(trySelectInternal(clauseObject, result))

    override fun c(delegate: e0_2<*>, resumeMode: Int) {
        this.delegate = delegate
        this.resumeMode = resumeMode
    }

    override fun invoke(cause: Throwable?) {
        // Dispose all clauses on cancellation
        e(cause)
    }

    override fun e(cause: Throwable?) {
        while (true) {
            val state = stateUpdater.get(this)
            // Once resumed, cancelling does nothing; any other state, even a selected clause,
            // becomes the cancelled marker.
            if (state === SelectSymbols.resumedState()) return // already resumed
            if (stateUpdater.compareAndSet(this, state, SelectSymbols.cancelledState())) break
        }
        // clauses is cleared below, so a later cancellation finds none and returns here.
        val clauses = this.clauses ?: return
        // Dispose all clauses
        clauses.forEach { it.dispose() }
        result = SelectSymbols.cancelledResult()
        this.clauses = null
    }

    companion object {
        @JvmStatic
        private val stateUpdater =
            AtomicReferenceFieldUpdater.newUpdater(SelectContinuationImpl::class.java, Any::class.java, "state")
    }
}
