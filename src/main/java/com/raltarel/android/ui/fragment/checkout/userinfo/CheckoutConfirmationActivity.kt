/*
 * Hosts the checkout confirmation screen, whose content lives in a fragment looked up by id. Both
 * the toolbar up arrow and the back key are handed to that fragment's onRetry. Toolbar title,
 * analytics screen descriptor and layout id are supplied as overrides of the base activity. A
 * lazily built view cache and an intent builder round it out.
 */
package com.raltarel.android.ui.fragment.checkout.userinfo

import android.animation.Animator
import android.animation.AnimatorInflater
import android.content.Context
import android.content.Intent
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.AppCompatImageButton
import com.raltarel.android.R
import app.analytics2.AnalyticsTracker
import app.descriptor.ScreenDescriptor
import app.descriptor.ScreenType
import com.raltarel.android.ui.activity.BaseActivity
import java.util.HashMap

class CheckoutConfirmationActivity : BaseActivity() {

    private var viewCache: HashMap<Int, View>? = null

    override val toolbarTitle: String get() {
        return getString(R.string.Checkout_ExtendedCheckout_Header_Title_COPY)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // Routing up through onBackPressed makes the arrow and the back key behave the same.
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private fun getConfirmationFragment(): CheckoutConfirmationFragment {
        // The cast throws if no fragment of this type sits at R.id.fragment.
        return supportFragmentManager.findFragmentById(R.id.fragment) as CheckoutConfirmationFragment
    }

    // Plays the wiggle animation on the toolbar's navigation button, if one is shown
    fun wiggleBackButton() {
        // Only the first image-button child is animated, because the loop returns right after
        // starting it.
        for (i in 0..(getToolbar()?.childCount ?: 0)) {
            val childAt = getToolbar()?.getChildAt(i)
            if (childAt is AppCompatImageButton) {
                val animator: Animator = AnimatorInflater.loadAnimator(
                    this,
                    R.animator.wiggle_back_button
                )
                animator.setTarget(childAt)
                animator.start()
                return
            }
        }
    }

    override fun onBackPressed() {
        // The base implementation is not called, so back never finishes the activity here.
        getConfirmationFragment().onRetry()
    }

    override fun setupToolbar() {
        super.setupToolbar()
        // Shows the up arrow, whose taps arrive in onOptionsItemSelected as android.R.id.home.
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    override val screenDescriptor: ScreenDescriptor? get() {
        return AnalyticsTracker.EventBuilder(ScreenType.CHECKOUT_CONFIRMATION).buildScreen()
    }

    fun findCachedView(i: Int): View? {
        // The map is created on the first call; a repeated id then returns the stored view without
        // searching again.
        val hashMap = viewCache ?: HashMap<Int, View>().also {
            viewCache = it
        }
        return hashMap.getOrPut(i) {
            findViewById(i)
        }
    }

    override val layoutResId: Int = R.layout.activity_checkout_confirmation

    class IntentBuilder(private val context: Context) {
        fun createIntent(): Intent {
            return Intent(context, CheckoutConfirmationActivity::class.java)
        }
    }

    companion object {
        /**
         * Callers start this screen with builder(context).createIntent().
         */
        fun builder(context: Context): IntentBuilder {
            return IntentBuilder(context)
        }
    }
}
