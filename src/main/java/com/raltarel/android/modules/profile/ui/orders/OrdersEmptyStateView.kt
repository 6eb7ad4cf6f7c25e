package com.raltarel.android.modules.profile.ui.orders

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import app.analytics2.AnalyticsTracker
import app.descriptor.ActionType
import app.descriptor.ScreenDescriptor
import app.instance.InstanceHolder
import com.raltarel.android.R

/**
 * Shown when there are no orders yet: a short text and a button that starts shopping. The tap is
 * tracked against the screen descriptor given.
 */
class OrdersEmptyStateView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private var screenDescriptor: ScreenDescriptor? = null
    private var startShoppingListener: (() -> Unit)? = null

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        addView(TextView(context).apply {
            setText(R.string.features_orders_empty_title)
            gravity = Gravity.CENTER
        })
        addView(Button(context).apply {
            setText(R.string.features_orders_start_shopping)
            setOnClickListener { onStartShoppingClicked() }
        })
    }

    fun setOnStartShoppingClickListener(listener: () -> Unit) {
        startShoppingListener = listener
    }

    fun setScreenDescriptor(screenDescriptor: ScreenDescriptor) {
        this.screenDescriptor = screenDescriptor
    }

    private fun onStartShoppingClicked() {
        screenDescriptor?.let {
            InstanceHolder.getInstance().provideCartProvider().trackAction(
                AnalyticsTracker.EventBuilder(ActionType.GENERIC_ACTION)
                    .putParam("action", "tap", true)
                    .putParam("target", "start_shopping")
                    .setScreenDescriptor(it)
                    .build()
            )
        }
        startShoppingListener?.invoke()
    }
}
