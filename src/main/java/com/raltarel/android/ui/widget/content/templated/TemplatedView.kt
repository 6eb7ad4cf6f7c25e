package com.raltarel.android.ui.widget.content.templated

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import app.descriptor.ScreenDescriptor
import com.raltarel.android.R
import com.raltarel.android.model.targeted.content.Action
import com.raltarel.android.model.targeted.content.ContentActionListener
import com.raltarel.android.model.targeted.content.payload.TemplatedPayload

/**
 * Templated targeted content: the backend's text with one button per action. "Go to store" asks
 * the listener to open the store; any other action ends the content (onDone).
 */
class TemplatedView(context: Context) : LinearLayout(context) {

    private var from: ScreenDescriptor? = null
    private var contentId: String? = null
    private var listener: ContentActionListener? = null

    init {
        orientation = VERTICAL
        View.inflate(context, R.layout.view_templated_content, this)
    }

    fun setFrom(screenDescriptor: ScreenDescriptor) {
        from = screenDescriptor
    }

    fun setActionListener(actionListener: ContentActionListener) {
        listener = actionListener
    }

    fun bind(id: String, payload: TemplatedPayload) {
        contentId = id
        findViewById<TextView>(R.id.txt_templated_content).text = payload.content
        val actions = findViewById<LinearLayout>(R.id.vg_templated_actions)
        actions.removeAllViews()
        // Gson leaves an unknown action name as a null element; those get no button.
        payload.actions.orEmpty().filterNotNull().forEach { action ->
            actions.addView(Button(context).apply {
                text = context.getString(
                    if (action == Action.ACTION_GO_TO_STORE) R.string.cfin_action_go_to_store else R.string.cfin_action_done)
                setOnClickListener {
                    if (action == Action.ACTION_GO_TO_STORE) listener?.onGoToMyStore() else listener?.onDone()
                }
            })
        }
    }
}
