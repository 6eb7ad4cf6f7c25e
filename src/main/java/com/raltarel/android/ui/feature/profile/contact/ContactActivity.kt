/*
 * Hosts a ContactFragment in the fl_container of activity_contact. Callers get the launch Intent
 * from createBuilder(context).build(), which adds no extras.
 */
package com.raltarel.android.ui.feature.profile.contact

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.raltarel.android.R
import app.descriptor.ScreenDescriptor
import extensions.replaceFragment
import com.raltarel.android.ui.activity.BaseActivity

class ContactActivity : BaseActivity() {

    class Builder(private val context: Context) {

        fun build(): Intent {
            return Intent(context, ContactActivity::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The fragment's arguments come from ContactFragment.createArgs with true, and the replace
        // runs each time onCreate runs.
        val contactFragment = ContactFragment().apply { arguments = ContactFragment.createArgs(true) }

        supportFragmentManager.replaceFragment(contactFragment, R.id.fl_container)
    }

    override val layoutResId = R.layout.activity_contact

    /**
     * No screen descriptor is given for this activity.
     */
    override val screenDescriptor: ScreenDescriptor? = null

    companion object {

        fun createBuilder(context: Context): Builder {
            return Builder(context)
        }
    }
}
