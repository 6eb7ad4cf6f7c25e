package app.search

import android.os.Bundle
import app.injection2.ResultListener

interface SearchHost : ResultListener {
    /**
     * Receives the arguments the hosted page is rebuilt from.
     */
    fun restoreState(state: Bundle)
    fun setResultCallback(callback: () -> Unit)
}
