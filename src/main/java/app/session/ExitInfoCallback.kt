/*
 * Suspending callbacks for exit metadata and for an ApplicationExitInfo paired with an ExitRecord.
 */
package app.session

import android.app.ApplicationExitInfo
import serialization.ExitRecord

interface ExitInfoCallback {
  suspend fun onExitMetadata(metadata: Map<*, *>)

  suspend fun onApplicationExitInfo(
      exitInfo: ApplicationExitInfo,
      record: ExitRecord,
  )
}
