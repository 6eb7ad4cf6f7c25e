/*
 * The fragment runs the startup screen: a logo over a scrolling background, a view switcher
 * holding the login and register buttons, and an embedded login form child fragment. Tapping login
 * moves the switcher to its next child and shows the back button, and back returns it to the first
 * child. Tapping register plays slide and fade animations and then asks the host StartupPresenter
 * to open registration. The setFormVisible callback raises or lowers the logo; raiseLogo and
 * lowerLogo share topContainerHeight to grow and later shrink the switcher by the same amount.
 * Launch arguments built by createArgs can start either flow, and each flag is removed once it has
 * been handled.
 */
package com.raltarel.android.ui.feature.entry

import android.os.Bundle
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.Interpolator

import androidx.core.view.isVisible

import com.raltarel.android.R
import app.analytics2.AnalyticsTracker
import app.descriptor.ScreenDescriptor
import app.descriptor.ScreenType
import app.ui.AndroidUtils
import app.instance.InstanceHolder
import com.raltarel.android.keyboard.KeyboardUtils
import profile.editor.PresenterBase
import com.raltarel.android.presentation.screen.startup.StartupPresenter
import com.raltarel.android.ui.fragment.BaseNavigationFragment
import com.raltarel.android.ui.fragment.login.LoginFormFragment
import app.animation.SimpleAnimationListener
import com.raltarel.android.ui.callbacks.loading.LoadingListener
import com.raltarel.android.ui.util.DelayedRunnable
import com.raltarel.android.util.DimensionUtils
import app.order.banner.BannerSource

import kotlinx.android.synthetic.main.fragment_startup_choice.*

import java.util.concurrent.TimeUnit
import javax.inject.Inject

class StartupChoiceFragment : BaseNavigationFragment<PresenterBase>(), View.OnClickListener,
        AnalyticsTracker.ScreenDescriptorProvider, KeyboardUtils.KeyboardListener, LoadingListener {

    @Inject
    lateinit var localAssetsProvider: BannerSource

    @Inject
    internal lateinit var analyticsHelper: AnalyticsTracker

    /**
     * Returns the same value as startupNavigator, so it is null whenever the host is not a
     * StartupPresenter.
     */
    override fun currentModule(): PresenterBase? {
            return startupNavigator
        }
    override fun getLayoutResId(): Int = R.layout.fragment_startup_choice

    /**
     * The safe cast gives null for any other host type, and every call through this property uses
     * ?. so those actions are skipped in that case.
     */
    protected val startupNavigator: StartupPresenter?
        get() {
            return navigationManager.getHost() as? StartupPresenter
        }

    /**
     * Holds the amount raiseLogo added to the switcher height so that lowerLogo can take off
     * exactly that much. It is reset to 0 afterwards. Example: raising with a 120px top container
     * adds 120, lowering subtracts 120, and a further lowerLogo subtracts 0.
     */
    private var topContainerHeight = 0f
    private lateinit var loginFormFragment: LoginFormFragment
    /**
     * One interpolator is shared by the logo, switcher and form animations so they all ease the
     * same way.
     */
    private val interpolator: Interpolator = AccelerateDecelerateInterpolator()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection runs here so the @Inject fields are set before onViewCreated reads
        // localAssetsProvider.
        InstanceHolder.getInstance().inject(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        opening_screen_logo
                .setImageResource(localAssetsProvider.getImageResId(BannerSource.BannerPosition.TRUCK))
        back_btn.visibility = View.GONE
        back_btn
                .setOnClickListener(this)
        // The form is a child fragment declared in the layout, and the cast throws if that id
        // holds any other fragment type.
        loginFormFragment = childFragmentManager.findFragmentById(R.id.fragment_login_form) as LoginFormFragment
        loginFormFragment.setLoadingListener(this)
        opening_screen_scrolling_bg
                .setAnimationInterpolator(interpolator)
        login_button.setOnClickListener(this)
        register_button.setOnClickListener(this)

        //if the launch arguments have explicitly requested to open the registration/login process - handle
        val extras = arguments
        if (extras != null) {
            handleLaunchExtras(extras)
        }
    }

    override fun onResume() {
        super.onResume()

        // animateOutOpening leaves the logo, switcher and background hidden, so onResume shows
        // them again and snaps the logo down without animation.
        opening_screen_logo?.let { it.isVisible = true }
        switcher?.let { it.isVisible = true }
        opening_screen_scrolling_bg.visibility = View.VISIBLE
        loginFormFragment.setLoadingListener(this)
        AndroidUtils.hideKeyboard(activity)
        lowerLogo(false)
        // This registration is paired with the removal in onPause.
        activity?.let { activity -> KeyboardUtils.addListener(activity, this) }
    }

    override fun onPause() {
        super.onPause()

        // Detaching the listener while paused stops the form's loading changes from reaching the
        // navigator.
        loginFormFragment.setLoadingListener(null)
        activity?.let { activity -> KeyboardUtils.removeListener(activity, this) }
    }

    private fun animateOutOpening() {
        // Registration opens only when this 800 ms slide finishes, after the keyboard is hidden
        // and the logo is made invisible.
        val slideOutAnimation = AnimationUtils.loadAnimation(activity, R.anim.slide_out_right).apply {
            duration = 800L
            setAnimationListener(object : SimpleAnimationListener() {
                override fun onAnimationEnd(animation: Animation) {
                    AndroidUtils.hideKeyboard(activity)
                    opening_screen_logo?.visibility = View.INVISIBLE
                    startupNavigator?.openRegistration()
                }
            })
        }
        opening_screen_logo?.startAnimation(slideOutAnimation)

        // A single fade_out animation object is started on both the switcher and the background,
        // and its end listener hides both.
        AnimationUtils.loadAnimation(activity, R.anim.fade_out).apply {
            setAnimationListener(object : SimpleAnimationListener() {
                override fun onAnimationEnd(animation: Animation) {
                    switcher?.let { it.isVisible = false }
                    opening_screen_scrolling_bg?.visibility = View.INVISIBLE
                }
            })
        }.let {
            switcher?.startAnimation(it)
            opening_screen_scrolling_bg.startAnimation(it)
        }
    }

    /**
     * Returns true when back was consumed, which happens only when the switcher shows a child past
     * index 0. It then resets to the first child, clears the form, hides the back button and
     * tracks the launch screen again. Otherwise it returns false so the caller handles back.
     */
    fun onBackPressed(): Boolean {
        val viewSwitcher = switcher
        if (viewSwitcher != null && viewSwitcher.displayedChild > 0) {
            viewSwitcher.displayedChild = 0
            loginFormFragment.clearFields()
            AndroidUtils.hideKeyboardFromView(activity, back_btn)
            back_btn.visibility = View.GONE
            analyticsHelper.trackScreen(screenDescriptor)
            return true
        }
        return false
    }

    override fun setFormVisible(visible: Boolean) {
        if (visible) {
            raiseLogo(true)
        } else {
            lowerLogo(true)
        }
    }

    override fun handleBundle(arguments: Bundle) {
        //if the launch arguments have explicitly requested to open the registration/login process - handle
        handleLaunchExtras(arguments)
    }

    private fun raiseLogo(animate: Boolean) {
        DimensionUtils.measure(logo_wrapper)
        val logoTargetHeight = opening_screen_scrolling_bg.height.toFloat()

        topContainerHeight = top_container.height.toFloat()
        // Worked example: a 400px background with 40px bottom padding gives logoYNew = -100 - 20 =
        // -120 and logoYSafe = 200.
        val logoYNew = -(logoTargetHeight / 4f) - opening_screen_scrolling_bg.paddingBottom * 0.5f
        val logoYSafe = logoTargetHeight / 2f

        // The switcher grows by the top container height, and lowerLogo reverses this using the
        // stored topContainerHeight.
        switcher?.let {
            it.layoutParams.apply {
                height += topContainerHeight.toInt()
                it.layoutParams = this
            }
        }

        // Raise the login form
        val form_login_button = loginFormFragment.requireView().findViewById<View>(R.id.form_login_button)
        val loginButtonOffsetTop = DimensionUtils.getRelativeTop(scrollView, form_login_button)
        // This scroll offset is measured from the form's login button position. Example: button
        // top 900, height 100, scroll view 800 and spacing 32px give 900 + 100 - 800 - 32 = 168.
        val scrollTarget = loginButtonOffsetTop + form_login_button.height - scrollView.height - resources.getDimensionPixelSize(R.dimen.spacing_16)

        // Animate logo and login/register layout
        val duration = (if (animate) 300 else 0).toLong()
        if (animate) {
            opening_screen_logo.animate().translationY(logoYNew).scaleX(0.5f).scaleY(0.5f).setInterpolator(interpolator).setDuration(duration).start()
            switcher?.let {
                // The switcher starts pushed down by the top container height plus spacing, then
                // slides up to 0.
                it.translationY = topContainerHeight + resources.getDimensionPixelSize(R.dimen.spacing_24)
                it.animate().translationY(0f).setInterpolator(interpolator).setDuration(duration).start()
            }
            // logo_wrapper jumps straight to its offset in both branches; only lowerLogo animates
            // it back.
            logo_wrapper.translationY = logoYSafe
            scrollView.smoothScrollTo(scrollView.scrollX, scrollTarget)

        } else {
            opening_screen_logo.translationY = logoYNew
            opening_screen_logo.scaleX = 0.5f
            opening_screen_logo.scaleY = 0.5f
            logo_wrapper.translationY = logoYSafe
            scrollView.scrollTo(scrollView.scrollX, scrollTarget)
        }

        // This zoom is undone by the zoomOut call in lowerLogo.
        opening_screen_scrolling_bg.zoomIn(0.5f)
    }

    private fun lowerLogo(animate: Boolean) {
        // If raiseLogo never ran, topContainerHeight is 0 and the height is left unchanged, as
        // happens on the call from onResume.
        switcher?.let {
            it.layoutParams.apply {
                height -= topContainerHeight.toInt()
                it.layoutParams = this
            }
        }

        topContainerHeight = 0f

        if (animate) {
            scrollView.smoothScrollTo(scrollView.scrollX, 0)
            val duration = 300

            logo_wrapper.animate().translationY(0f).setInterpolator(interpolator).setDuration(duration.toLong()).start()
            opening_screen_logo.animate().scaleX(1f).scaleY(1f).translationY(0f).setInterpolator(interpolator).setDuration(duration.toLong()).start()
            opening_screen_scrolling_bg.zoomOut(true)
        } else {
            scrollView.scrollTo(scrollView.scrollX, 0)
            opening_screen_logo.translationY = 0f
            opening_screen_logo.scaleX = 1f
            opening_screen_logo.scaleY = 1f
            logo_wrapper.translationY = 0f
            opening_screen_scrolling_bg.zoomOut(false)
        }
    }

    protected fun startRegistrationTransition() {
        animateOutOpening()
    }

    /**
     * LoadingListener
     */
    override fun onLoadingChanged(loading: Boolean) {
        // Forwards the login form's loading state to the host presenter, if there is one.
        startupNavigator?.setLoading(loading)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.back_btn -> onBackPressed()
            R.id.login_button -> {
                // Moves to the login form child. Showing the back button gives the user the way
                // back through onBackPressed.
                switcher?.showNext()
                back_btn?.let { it.isVisible = true }
                analyticsHelper.trackScreen(AnalyticsTracker.EventBuilder(ScreenType.LOGIN).buildScreen())
            }
            R.id.register_button -> startRegistrationTransition()
        }
    }

    /**
     * A new descriptor is built on every read, and onBackPressed uses it to re-track the launch
     * screen.
     */
    override val screenDescriptor: ScreenDescriptor
        get() = AnalyticsTracker.EventBuilder(ScreenType.LAUNCH).buildScreen()

    /**
     * Registration wins when both flags are true. It is delayed 200 ms on the injected task
     * scheduler, while login runs at once through callOnClick and onClick. Removing the key means
     * that handling the same bundle again does nothing.
     */
    private fun handleLaunchExtras(extras: Bundle) {
        val registerNow = extras.getBoolean(EXTRA_GO_TO_REGISTRATION)
        val login = extras.getBoolean(EXTRA_GO_TO_LOGIN)

        if (registerNow) {
            DelayedRunnable(InstanceHolder.getInstance().provideTaskScheduler(), Runnable { startRegistrationTransition() }, 200, TimeUnit.MILLISECONDS).start()
            extras.remove(EXTRA_GO_TO_REGISTRATION)
        } else if (login) {
            login_button.callOnClick()
            extras.remove(EXTRA_GO_TO_LOGIN)
        }
    }

    companion object {

        private const val EXTRA_GO_TO_REGISTRATION = "extra_go_to_registration"
        /**
         * Builds the arguments read by handleLaunchExtras, both on view creation and in
         * handleBundle.
         */
        fun createArgs(isLogin: Boolean, isRegistration: Boolean): Bundle {
            val bundle = Bundle()
            bundle.putBoolean(EXTRA_GO_TO_REGISTRATION, isRegistration)
            bundle.putBoolean(EXTRA_GO_TO_LOGIN, isLogin)
            return bundle
        }

        private const val EXTRA_GO_TO_LOGIN = "extra_go_to_login"
    }


}
