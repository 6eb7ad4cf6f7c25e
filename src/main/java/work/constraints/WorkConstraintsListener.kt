/*
 * Callbacks receiving lists of work specs whose constraints became met or unmet.
 */
package work.constraints

import t3.u_2

interface WorkConstraintsListener {
    fun onConstraintsMet(workSpecs: List<u_2>)

    fun onConstraintsUnmet(workSpecs: List<u_2>)
}
