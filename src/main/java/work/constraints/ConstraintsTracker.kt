/*
 * Contract that accepts work specs to track, plus a reset call.
 */
package work.constraints

import t3.u_2

interface ConstraintsTracker {
    fun track(workSpecs: Iterable<u_2>)

    fun reset()
}
