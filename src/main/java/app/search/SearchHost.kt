package app.search

import android.os.Bundle
import app.injection2.ResultListener

interface SearchHost : ResultListener {
    /**
     * State may be null, so implementations must handle there being no saved bundle.
     */
    fun restoreState(state: Bundle?)
    fun setResultCallback(callback: () -> Unit)
}
