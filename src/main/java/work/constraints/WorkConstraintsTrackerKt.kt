/*
 * Top-level TAG value, computed once by passing this literal to h_2.i.
 */
package work.constraints

import l3.h_2

val TAG: String = h_2.i("WorkConstraintsTracker")
