/*
 * Contract for choosing a clause by its object and storing a result.
 */
package coroutines.select

import tw.g_2

interface SelectContinuation<R> {

    val context: g_2?

    fun trySelect(clauseObject: Any?, result: Any?): Boolean

    fun setResult(result: Any?)
}
