/*
 * Hosts the campaign screen for a single user campaign id. Callers get the launch Intent from
 * create(...).build(), which stores the id under EXTRA_USER_CAMPAIGN_ID. onCreate reads the id
 * back, reports an error and finishes when it is missing or empty, and otherwise puts a
 * CampaignFragment built from it into fl_container. Back presses go to the React instance manager
 * instead of the activity's default handling.
 */
package com.raltarel.android.modules.campaign.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.delivery.ErrorReporter
import app.descriptor.ScreenDescriptor
import app.instance.InstanceHolder
import app.campaign.CampaignFragment
import app.campaign.CampaignParams
import com.raltarel.android.R
import com.raltarel.android.ui.activity.BaseActivity
import com.walmartlabs.ern.container.ElectrodeReactContainer
import extensions.replaceFragment

class CampaignActivity : BaseActivity() {
    override val layoutResId: Int
        get() = R.layout.activity_campaign

    override val screenDescriptor: ScreenDescriptor?
        get() = null

    /**
     * super is not called, so the default back handling, which would finish the activity, never
     * runs here; the React side decides what back does.
     */
    override fun onBackPressed() {
        ElectrodeReactContainer.getReactInstanceManager().onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Injection runs after super.onCreate and before the id check, so injected members are set
        // even on the path that finishes early.
        InstanceHolder.getInstance().injectBaseActivity(this)

        val userCampaignId = intent?.getStringExtra(EXTRA_USER_CAMPAIGN_ID)
        // A missing extra and an id passed as "" are both rejected. After this check the compiler
        // treats userCampaignId as a non-null String.
        if (userCampaignId.isNullOrEmpty()) {
            ErrorReporter.reportException(IllegalArgumentException("userCampaignId was not passed"))
            // The return after finish() keeps the fragment from being created for an activity that
            // is already closing.
            finish()
            return
        }

        val fragment = CampaignFragment.create(
            CampaignParams(userCampaignId)
        )
        // savedInstanceState is not checked, so every onCreate, including one after recreation,
        // builds a new fragment and replaces the current one.
        supportFragmentManager.replaceFragment(fragment, R.id.fl_container)
    }

    /** A builder class for intents to the [CampaignActivity]. Instantiate via [create]. */
    class IntentBuilder internal constructor(private val context: Context, private val userCampaignId: String) {
        fun build(): Intent {
            val intent = Intent(context, CampaignActivity::class.java)
            intent.putExtra(EXTRA_USER_CAMPAIGN_ID, userCampaignId)
            return intent
        }
    }

    companion object {
        /**
         * build() and onCreate share this key, so changing it on only one side makes every launch
         * fail the check.
         */
        const val EXTRA_USER_CAMPAIGN_ID = "extra_user_campaign_id"

        /** Returns an [IntentBuilder] configured to start the [CampaignActivity] */
        fun create(context: Context, userCampaignId: String): IntentBuilder = IntentBuilder(context, userCampaignId)
    }
}
