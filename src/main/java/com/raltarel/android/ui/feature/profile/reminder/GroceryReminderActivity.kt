/*
 * Shows the grocery reminder screen by adding a GroceryReminderFragment into the container of its
 * own layout, with no analytics screen reported.
 */
package com.raltarel.android.ui.feature.profile.reminder

import android.os.Bundle
import com.raltarel.android.R
import com.raltarel.android.ui.activity.BaseActivity

class GroceryReminderActivity : BaseActivity() {

    companion object
    override val analyticsScreen: Nothing?
        get() = null

    override val layoutResId: Int
        get() = R.layout.activity_grocery_reminder

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Adds the fragment only on first creation; after recreation the fragment manager restores
        // the existing one, so no duplicate is stacked.
        if (savedInstanceState == null) supportFragmentManager
                .beginTransaction()
                .a(R.id.container, GroceryReminderFragment())
                .b()
    }
}
