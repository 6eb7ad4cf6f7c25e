/*
 * Shows a maintenance error screen and polls for the end of the maintenance. The caller may pass a
 * raw response body through createIntent. onCreate injects the dependencies, restyles the shared
 * generic error layout, and fills the title, body and retry button from that body, using string
 * resources where the body is missing or unreadable. Retry asks NotificationPermissionViewModel to
 * check the allowed status. The observer on allowed restarts the whole application once that check
 * reports true.
 */
package com.raltarel.android.ui.feature.maintenance

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.lifecycle.ViewModelProviders
import app.descriptor.ScreenDescriptor
import app.inject.maintenance.NotificationPermissionViewModel
import app.instance.InstanceHolder
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.raltarel.android.PicnicApplication
import com.raltarel.android.R
import com.raltarel.android.model.maintenance.MaintenanceMessage
import com.raltarel.android.ui.activity.BaseActivity
import viewmodel.ViewModelFactory

class MaintenanceActivity : BaseActivity() {

    lateinit var gson: Gson

    lateinit var viewModelFactory: ViewModelFactory
    private lateinit var viewModel: NotificationPermissionViewModel

    override val screenDescriptor: ScreenDescriptor?
        get() = null

    override val layoutResId: Int
        get() = R.layout.activity_maintenance

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must run before the ViewModelProviders call and the parse below, because
        // viewModelFactory and gson are lateinit and reading them uninjected throws.
        InstanceHolder.getInstance().injectMaintenanceActivity(this)

        viewModel = ViewModelProviders.of(
            this,
            viewModelFactory
        ).get(NotificationPermissionViewModel::class.java)

        findViewById<ConstraintLayout>(R.id.generic_error).setVisibility(View.VISIBLE)
        findViewById<ImageView>(R.id.generic_error_image).setImageResource(R.drawable.vd_ic_error_illustration)

        // Pack the error content at the top and pin the retry button to the bottom of the screen
        val genericErrorContainer = ConstraintSet().apply {
            // Starts from the layout's current constraints, so only the connections changed below
            // differ when applyTo runs.
            clone(findViewById<ConstraintLayout>(R.id.generic_error))
            connect(
                R.id.img_connection_error_screen, ConstraintSet.TOP,
                ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0
            )
            setVerticalChainStyle(R.id.img_connection_error_screen, ConstraintSet.CHAIN_PACKED)
            connect(
                R.id.connection_error_text,
                ConstraintSet.BOTTOM, R.id.generic_error_retry_button, ConstraintSet.TOP
            )
            // Drops the button's top link before adding a bottom link, so it sits spacing_24
            // pixels above the parent bottom rather than between two anchors.
            clear(R.id.generic_error_retry_button, ConstraintSet.TOP)
            connect(
                R.id.generic_error_retry_button,
                ConstraintSet.BOTTOM,
                ConstraintSet.PARENT_ID,
                ConstraintSet.BOTTOM,
                resources.getDimensionPixelSize(R.dimen.spacing_24)
            )
        }
        genericErrorContainer.applyTo(findViewById<ConstraintLayout>(R.id.generic_error))

        val bodyJson = intent.getStringExtra(EXTRA_RESPONSE_BODY)

        // This is null when no extra was passed or the JSON fails to parse, and both cases lead to
        // the default copy below. A field missing from valid JSON also falls back, one field at a
        // time.
        val maintenanceMessage = if (bodyJson != null) {
            try {
                gson.fromJson(bodyJson, MaintenanceMessage::class.java)
            } catch (e: JsonParseException) {
                null
            }
        } else null

        findViewById<TextView>(R.id.generic_error_title).text =
            maintenanceMessage?.title ?: getString(R.string.Generic_Error_MaintenancePage_Title_COPY)

        findViewById<TextView>(R.id.generic_error_body).text =
            maintenanceMessage?.message
                ?: getString(R.string.Generic_Error_MaintenancePage_Body_COPY)

        // Only an explicit false hides the button. A null message, null details or a null
        // hasRetryButton all keep it visible, so a body without details still shows retry.
        if (maintenanceMessage?.details?.hasRetryButton == false) {
            findViewById<TextView>(R.id.generic_error_retry_button).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.generic_error_retry_button).apply {
                visibility = View.VISIBLE
                setOnClickListener { onRetryClicked(it) }
            }
        }

        // The observer is tied to this activity's lifecycle. It reacts to each value that
        // checkAllowedStatus publishes after a retry tap.
        viewModel.allowed.observe(this) {
            onViewModelResult(it)
        }
    }

    private fun onRetryClicked(view: View) {
        viewModel.checkAllowedStatus()
    }

    private fun onViewModelResult(isSuccessful: Boolean) {
        // A false result leaves the screen as it is, so the user can tap retry again.
        if (isSuccessful) {
            (application as PicnicApplication).restartApp()
        }
    }

    companion object {
        private const val EXTRA_RESPONSE_BODY = "EXTRA_RESPONSE_BODY"

        fun createIntent(context: Context, responseBody: String?): Intent {
            val intent = Intent(context, MaintenanceActivity::class.java)
            // With a null body no extra is put, so getStringExtra returns null in onCreate and the
            // default title and body are shown.
            responseBody?.let {
                intent.putExtra(EXTRA_RESPONSE_BODY, it)
            }
            return intent
        }
    }
}
