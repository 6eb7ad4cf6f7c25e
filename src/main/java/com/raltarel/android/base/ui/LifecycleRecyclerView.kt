package com.raltarel.android.base.ui

import android.content.Context
import android.util.AttributeSet
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView

/**
 * A [RecyclerView] which, as an observer of a [Lifecycle], clears its references as soon as the
 * [LifecycleOwner] becomes destroyed.
 */
class LifecycleRecyclerView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attributeSet, defStyleAttr), DefaultLifecycleObserver {

    /**
     * Runs only once this view is registered as an observer of the owner's lifecycle.
     */
    override fun onDestroy(lifecycleOwner: LifecycleOwner) {
        clearOnScrollListeners()
        // Dropping the adapter releases the view's hold on it after the owner is destroyed.
        adapter = null
    }

}
