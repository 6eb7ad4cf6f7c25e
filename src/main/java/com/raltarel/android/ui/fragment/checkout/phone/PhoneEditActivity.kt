/*
 * Hosts the phone editing screen and shows an up arrow in the toolbar; pressing it finishes the
 * activity.
 */
package com.raltarel.android.ui.fragment.checkout.phone

import android.view.MenuItem
import com.raltarel.android.R
import app.descriptor.ScreenDescriptor
import com.raltarel.android.ui.activity.BaseActivity

class PhoneEditActivity : BaseActivity() {
    override val layoutResId = R.layout.activity_phone_edit
    override val screenDescriptor: ScreenDescriptor? = null

    override fun setupToolbar() {
        super.setupToolbar()

        // supportActionBar!! throws when no action bar is set, so the super call that installs it
        // must run first.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
    }

    override fun onOptionsItemSelected(item : MenuItem) : Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                // Home finishes. Returning true keeps the event from going to the superclass.
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
