/*
 * Converts a bootstrap response into store access, always granting the first flag, clearing the
 * second and copying firstTimeUser.
 */
package account

import com.raltarel.android.model.access.StoreAccessWrapper
import com.raltarel.android.model.bootstrap.BootstrapResponse

object FirstTimeUserAccessMapper : Function1<BootstrapResponse, StoreAccessWrapper> {
    override fun invoke(response: BootstrapResponse): StoreAccessWrapper {
        return StoreAccessWrapper(true, false, response.firstTimeUser)
    }
}
