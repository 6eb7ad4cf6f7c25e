package com.raltarel.android.ui.fragment.checkout.phone

import android.view.MenuItem
import com.raltarel.android.R
import com.raltarel.android.analytics.model.AnalyticsEvent
import com.raltarel.android.common.utils.ActivityUtils
import com.raltarel.android.ui.activity.BaseActivity

class PhoneEditActivity : BaseActivity() {
    override fun getLayoutId() = R.layout.activity_phone_edit
    override fun getAnalyticsScreen(): AnalyticsEvent? = null

    override fun setupActionBar() {
        super.setupActionBar()

        // This throws if setupActionBar left no support action bar.
        supportActionBar!!.b(true)
    }

    override fun onOptionsItemSelected(item : MenuItem) : Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                // Home closes through ActivityUtils and then finishes. Returning true keeps the
                // event from going to the superclass.
                ActivityUtils.closeActivity(this)
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
