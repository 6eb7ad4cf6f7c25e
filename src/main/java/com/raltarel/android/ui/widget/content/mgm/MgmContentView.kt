package com.raltarel.android.ui.widget.content.mgm

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.analytics2.AnalyticsTracker
import app.descriptor.ActionType
import app.descriptor.ScreenDescriptor
import app.instance.InstanceHolder
import com.raltarel.android.R
import com.raltarel.android.model.targeted.content.payload.MGMPayload

/**
 * Invite-a-friend targeted content: what a friend gets, the user's invite code, and a button that
 * shares the invite link (tracked with the content's id on the screen that shows it).
 */
class MgmContentView(context: Context) : LinearLayout(context) {

    private var parentScreen: ScreenDescriptor? = null
    private var targetedContentId: String? = null

    var payload: MGMPayload? = null
        set(value) {
            field = value
            findViewById<TextView>(R.id.txt_mgm_content_title).text =
                context.getString(R.string.cfin_mgm_title, value?.inviteeEuros ?: 0)
            findViewById<TextView>(R.id.txt_mgm_content_code).text = value?.mgmCode
        }

    init {
        orientation = VERTICAL
        View.inflate(context, R.layout.view_mgm_content, this)
        findViewById<View>(R.id.btn_mgm_content_share).setOnClickListener { share() }
    }

    fun setParentScreenDescriptor(screenDescriptor: ScreenDescriptor) {
        parentScreen = screenDescriptor
    }

    fun setTargetedContentId(id: String) {
        targetedContentId = id
    }

    private fun share() {
        val shareUrl = payload?.shareUrl ?: return
        InstanceHolder.getInstance().provideCartProvider().trackAction(
            AnalyticsTracker.EventBuilder(ActionType.GENERIC_ACTION)
                .putParam("target", "share_mgm", true)
                .putParam("content_id", targetedContentId)
                .setScreenDescriptor(parentScreen)
                .build()
        )
        val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, shareUrl)
        context.startActivity(Intent.createChooser(send, null))
    }
}
