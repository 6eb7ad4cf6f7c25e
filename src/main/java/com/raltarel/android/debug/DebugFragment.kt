/*
 * Shows a debug screen as a vertical list of cards in cards_view. Dependencies are injected when
 * the fragment is constructed, so they are set before onActivityCreated builds the cards from
 * account, activity and preference data.
 */
package com.raltarel.android.debug

import android.content.SharedPreferences
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.raltarel.android.R
import account.AccountManager
import api.UserApi
import app.instance.InstanceHolder
import com.raltarel.android.debug.cards.ActivityDebugCard
import com.raltarel.android.debug.cards.ActivityLifecycleDebugCard
import com.raltarel.android.debug.cards.ContextDebugCard
import com.raltarel.android.debug.cards.HeaderDebugCard
import com.raltarel.android.debug.cards.PreferencesDebugCard
import com.raltarel.android.debug.cards.SpacerDebugCard
import com.raltarel.android.debug.cards.UserInfoDebugCard
import app.injection2.BaseFragment
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_debug.*

class DebugFragment : BaseFragment() {

    @Inject lateinit var debugSettings: UserApi
    @Inject lateinit var accountControl: AccountManager
    @Inject lateinit var prefs: SharedPreferences

    // Injection runs at construction, before any lifecycle callback reads the injected fields.
    init {
        InstanceHolder.getInstance().injectDebugFragment(this)
    }

    override fun getLayoutResId() = R.layout.fragment_debug

    // cards_view is used here because the layout from getLayoutResId is already inflated by this
    // point.
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        cards_view.setHasFixedSize(true)
        cards_view.layoutManager = LinearLayoutManager(context)
        val adapter = DebugCardAdapter()
        adapter.setCards(createCards())
        cards_view.adapter = adapter
    }

    // The list order is the display order: header, user info and a spacer come first, then the
    // activity-based cards and preferences.
    private fun createCards(): List<DebugCard> {
        val cards = mutableListOf<DebugCard>()

        cards.add(HeaderDebugCard())
        cards.add(UserInfoDebugCard(accountControl.userInfo))
        cards.add(SpacerDebugCard())
        // activity!! throws if the fragment is detached; onActivityCreated runs only while it is
        // attached.
        cards.add(ContextDebugCard(activity!!))
        cards.add(ActivityDebugCard(activity!!))
        cards.add(ActivityLifecycleDebugCard(activity!!))
        cards.add(PreferencesDebugCard(prefs))

        return cards
    }
}
