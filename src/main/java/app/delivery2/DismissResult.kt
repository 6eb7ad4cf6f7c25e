/*
 * Pairs an optional resolution option with an optional message; either may be null.
 */
package app.delivery2

import com.raltarel.android.model.IssueResolutionOption

data class DismissResult(
  val resolution: IssueResolutionOption?,
  val message: String?
)
