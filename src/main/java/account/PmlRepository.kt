/*
 * Each read of pmlRoot asks the content service for a new Single. Errors are neither handled nor
 * rescheduled.
 */
package account

import api.SearchEmptyStateApi
import com.raltarel.android.model.PMLRoot
import io.reactivex.rxjava3.core.Single

class PmlRepository {

    // ==================== API ====================

    val pmlService: SearchEmptyStateApi
        get() = ServiceRegistry.contentService

    val pmlRoot: Single<PMLRoot>
        get() {
            return pmlService.getSearchEmptyState()
        }
}
