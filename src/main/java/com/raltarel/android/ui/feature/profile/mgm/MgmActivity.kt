/*
 * Opens the invite screen. IntentBuilder packs the invite code, euro amount, share URL, optional
 * targeted content id and screen type into Intent extras. onCreate reads them back and hands them
 * as arguments to a MgmFragment added to R.id.container. A missing or empty invite code or share
 * URL is reported through ErrorReporter, and the activity finishes without adding the fragment.
 * The extra keys used in build(), onCreate and MgmFragment.newInstance must stay identical.
 */
package com.raltarel.android.ui.feature.profile.mgm

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.raltarel.android.R
import app.descriptor.ScreenDescriptor
import app.descriptor.ScreenType
import com.raltarel.android.ui.activity.BaseActivity
import app.delivery.ErrorReporter

class MgmActivity : BaseActivity() {

    override val layoutResId: Int = R.layout.activity_mgm

    override val screenDescriptor: ScreenDescriptor?
        get() = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // getStringExtra returns null when an extra is absent, and that case is handled by the
        // check below.
        val inviteCode = intent.getStringExtra("ARG_INVITE_CODE")
        val shareUrl = intent.getStringExtra("ARG_SHARE_URL")

        // Members must be set, for this shit to work
        if (inviteCode.isNullOrEmpty() || shareUrl.isNullOrEmpty()) {
            // isNullOrEmpty rejects both absent and empty values, so an empty share URL also
            // closes the screen. The return stops the fragment from being added.
            ErrorReporter.reportException(IllegalStateException("ARG_INVITE_CODE and ARG_SHARE_URL must be specified"))
            finish()
            return
        }

        val fragment = MgmFragment()
        // A missing euro amount becomes 0 through getIntExtra's default. An absent or
        // non-ScreenType screen id becomes null through as?.
        fragment.setArguments(
            MgmFragment.newInstance(
                inviteCode,
                intent.getIntExtra("ARG_EURO_INVITEE", 0),
                shareUrl,
                intent.getSerializableExtra("ARG_SCREEN_VIEW_ID") as? ScreenType,
                intent.getStringExtra("ARG_TARGETED_CONTENT_ID")
            )
        )
        // The fragment is added into R.id.container, where MgmFragment reads these arguments in
        // its initPresenter.
        supportFragmentManager.beginTransaction().add(R.id.container, fragment).commit()
    }

    class IntentBuilder(private val mContext: Context) {
        private lateinit var inviteCode: String
        /**
         * If setEuroInvitee is never called, the amount stays 0.
         */
        private var euroInvitee: Int = 0
        private lateinit var shareUrl: String
        /**
         * The optional fields stay null unless set, and null values are written as extras as they
         * are.
         */
        private var targetedContentId: String? = null
        private var screenViewId: ScreenType? = null

        fun setInviteCode(inviteCode: String): IntentBuilder {
            this.inviteCode = inviteCode
            return this
        }

        fun setEuroInvitee(i: Int): IntentBuilder {
            euroInvitee = i
            return this
        }

        fun setShareUrl(shareUrl: String): IntentBuilder {
            this.shareUrl = shareUrl
            return this
        }

        fun setTargetedContentId(targetedContentId: String?): IntentBuilder {
            this.targetedContentId = targetedContentId
            return this
        }

        fun setScreenViewId(screenViewId: ScreenType?): IntentBuilder {
            this.screenViewId = screenViewId
            return this
        }

        /**
         * inviteCode and shareUrl are required to open a [MgmActivity].
         * Otherwise it will crash with an [UninitializedPropertyAccessException].
         */
        fun build(): Intent {
            val intent = Intent(mContext, MgmActivity::class.java)
            intent.putExtra("ARG_INVITE_CODE", inviteCode)
            intent.putExtra("ARG_EURO_INVITEE", euroInvitee)
            intent.putExtra("ARG_SHARE_URL", shareUrl)
            intent.putExtra("ARG_TARGETED_CONTENT_ID", targetedContentId)
            // The ScreenType is stored as a Serializable extra and read back in onCreate with
            // getSerializableExtra.
            intent.putExtra("ARG_SCREEN_VIEW_ID", screenViewId)
            return intent
        }
    }

    companion object {

        /**
         * This is the entry point for building the Intent. Callers chain setters and then call
         * build().
         */
        fun newBuilder(context: Context): IntentBuilder {
            return IntentBuilder(context)
        }
    }
}
