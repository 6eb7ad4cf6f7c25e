/*
 * Drives the post-login intro flow from boolean flags. handleArguments loads them from the launch
 * bundle and opens the first screen. Each completion callback then clears the flag of the step it
 * finished and calls navigateToNextStep to pick the next one. Both step selectors test flags in
 * the same order: phone verification, missing business or household details, GDPR, then first-time
 * onboarding. When no step remains, the main tab activity or the waiting-list activity starts. The
 * flags start false, so handleArguments must run before the callbacks.
 */
package app.navigation

import android.content.Intent
import android.os.Bundle
import androidx.navigation.NavOptions
import androidx.navigation.fragment.NavHostFragment
import account.AccountManager
import app.delivery.ErrorReporter
import app.features.FeatureFlags
import app.home.TabNavigationIntentBuilder
import app.listeners.ActionListener
import app.listeners.BaseListener
import app.listeners.LifecycleListener
import app.listeners.ReadyListener
import com.raltarel.android.R
import com.raltarel.android.modules.onboarding.ui.waitlist.WaitingInLineActivity
import com.raltarel.android.modules.profile.ui.phone.PhoneNumberFragment
import com.raltarel.android.ui.activity.LoggingOutScreenActivity
import com.raltarel.android.ui.activity.gdpr.settings.PrivacySettingsFragment
import com.raltarel.android.ui.feature.phoneverification.PhoneVerificationFragment
import com.raltarel.android.ui.fragment.businessinfo.BusinessOptionalInfoFragment
import com.raltarel.android.ui.fragment.household.situation.HouseholdSituationFragment
import extensions.startActivityAndFinish
import profile.editor.TextInputListener
import profile.editor.ToggleView

/**
 *  Navigator for onboarding and first initialization (e.g. after logging in, registration) of the app,
 */
class IntroNavigator(
    private val accountControl: AccountManager,
    private val featureProvider: FeatureFlags,
    fragment: NavHostFragment
) :
    GraphNavigator(graph = fragment, defaultGraphRes = R.navigation.nav_intro_graph),
    TextInputListener,
    ToggleView,
    LifecycleListener,
    BaseListener,
    ReadyListener,
    ActionListener {

    /**
     * Set only by handleArguments. Step flags are cleared by the callbacks below as their steps
     * complete, so navigateToNextStep moves past them.
     */
    private var isFirstTimeUser = false
    private var shouldRequestMissingDetails = false
    private var isPhoneVerificationNeeded = false
    private var isGdprWanted = false
    private var isOnWaitingList = false
    /**
     * Only forwarded into the business-info and household screens' arguments; it never affects
     * which step is chosen.
     */
    private var isLeadListActivation = false

    /**
     * Feature flags are read once, when the navigator is built. The household step is skipped
     * while its disable flag is on.
     */
    private var isHouseholdScreenEnabled =
        !featureProvider.isFeatureEnabled("DISABLE_REGISTRATION_HOUSEHOLD_SCREEN")

    private var isWelcomeScreensEnabled =
        !featureProvider.isFeatureEnabled("DISABLE_WELCOME_SCREENS")

    /**
     * Uses action ids relative to the current destination, unlike navigateToIntroStep, which
     * targets destination ids. Example: with only shouldRequestMissingDetails set, a business user
     * takes the business-info action. A non-business user goes to household only if that screen is
     * enabled, otherwise falls through to the later checks.
     */
    private fun navigateToNextStep() {
        when {
            isPhoneVerificationNeeded -> {
                navController()?.navigate(R.id.action_verify_phone)
            }
            // A missing userInfo counts as not business.
            shouldRequestMissingDetails && accountControl.userInfo?.isBusiness() == true -> {
                navController()?.navigate(R.id.action_business_optional_info)
            }
            shouldRequestMissingDetails && isHouseholdScreenEnabled -> {
                navController()?.navigate(R.id.action_household)
            }
            isGdprWanted -> {
                navController()?.navigate(R.id.action_general_gdpr)
            }
            // isFirstTimeUser is never cleared, so once the earlier flags are false a first-time
            // user always ends here. The waiting list is reached only when isFirstTimeUser is
            // false.
            isFirstTimeUser -> {
                if (isWelcomeScreensEnabled) {
                    navController()?.navigate(R.id.action_onboarding)
                } else {
                    startMainActivity()
                }
            }
            isOnWaitingList -> startWaitingList()
            else -> startMainActivity()
        }
    }

    /**
     * Opens the first screen with popUpOptions, which pop up to and including blank_fragment,
     * removing it from the back stack. Unlike navigateToNextStep, it has no waiting-list branch.
     */
    private fun navigateToIntroStep() {
        when {
            isPhoneVerificationNeeded -> {
                // The verification graph gets the stored phone number, which is null when no user
                // info is present.
                navController()?.let { navController ->
                    val phoneVerificationArgs =
                        PhoneVerificationFragment.createArguments(
                            accountControl.userInfo?.phone, true
                        )
                    navController.navigate(
                        R.id.phone_verification_graph,
                        phoneVerificationArgs, popUpOptions
                    )
                }
            }
            shouldRequestMissingDetails && accountControl.userInfo?.isBusiness() == true -> {
                navController()?.navigate(
                    R.id.business_optional_info_fragment,
                    BusinessOptionalInfoFragment.newInstance(isLeadListActivation), popUpOptions
                )
            }
            shouldRequestMissingDetails && isHouseholdScreenEnabled -> {
                navController()?.navigate(
                    R.id.household_fragment,
                    HouseholdSituationFragment.createArguments(isLeadListActivation), popUpOptions
                )
            }
            isGdprWanted -> {
                navController()?.navigate(R.id.general_gdpr_fragment, null, popUpOptions)
            }
            else -> {
                // Reaching here without isFirstTimeUser means the bundle set no intro flag. The
                // exception is reported, and the flow still continues to onboarding or the main
                // screen.
                if (!isFirstTimeUser) {
                    ErrorReporter.reportException(
                        RuntimeException(
                            "IntroActivity was started without sending any intro flags"
                        )
                    )
                }
                if (isWelcomeScreensEnabled) {
                    navController()?.navigate(R.id.onboarding_fragment, null, popUpOptions)
                } else {
                    startMainActivity()
                }
            }
        }
    }

    /**
     * Returns silently when the fragment has no activity. The home intent carries the activity's
     * original launch intent and requests a cleared stack through the builder.
     */
    private fun startMainActivity() {
        val activity = navHostFragment.activity ?: return
        val homeIntent = TabNavigationIntentBuilder(activity)
            .withInitialIntent(activity.intent)
            .withClearStack()
            .build()
        activity.startActivity(homeIntent)
    }

    private fun startWaitingList() {
        val activity = navHostFragment.activity ?: return
        val waitingList = WaitingInLineActivity.createIntent(activity, true)
        // CLEAR_TASK together with NEW_TASK replaces the whole task, so back from the waiting list
        // cannot return to the intro.
        waitingList.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
        activity.startActivity(waitingList)
    }

    /**
     * Leaves the intro for the logging-out screen through startActivityAndFinish; no flag is read
     * or changed.
     */
    override fun onDone() {
        val activity = navHostFragment.activity ?: return
        activity.startActivityAndFinish(LoggingOutScreenActivity::class.java)
    }

    /**
     * Marks phone verification as finished; the saving argument is ignored.
     */
    override fun setSaving(saving: Boolean) {
        isPhoneVerificationNeeded = false
        navigateToNextStep()
    }

    /**
     * Marks GDPR as handled before moving on.
     */
    override fun onStop() {
        isGdprWanted = false
        navigateToNextStep()
    }

    override fun onReady() {
        shouldRequestMissingDetails = false
        navigateToNextStep()
    }

    /**
     * Opens privacy settings in registration mode without changing any flag.
     */
    override fun onStart() {
        navController()?.navigate(
            R.id.gdpr_settings_fragment,
            PrivacySettingsFragment.createArguments(PrivacySettingsFragment.DisplayMode.REGISTRATION_MODE)
        )
    }

    /**
     * A null message becomes an empty string for the phone number screen.
     */
    override fun showWarning(message: String?) {
        navController()?.navigate(R.id.action_change_phone_number,
            PhoneNumberFragment.createArguments(message.orEmpty()))
    }

    /**
     * Example: a bundle with only is_gdpr_wanted true opens general_gdpr_fragment. A later onStop
     * clears that flag and, with neither first-time nor waiting-list set, starts the main
     * activity. A null bundle is reported and goes straight to the main activity.
     */
    fun handleArguments(args: Bundle?) {
        when {
            args == null -> {
                val errorMsg = "bundle passed to navigator is null"
                ErrorReporter.reportException(RuntimeException(errorMsg))
                startMainActivity()
            }
            else -> {
                isFirstTimeUser =
                    args.getBoolean("is_first_time_user", false)
                shouldRequestMissingDetails =
                    args.getBoolean("SHOULD_REQUEST_MISSING_ACCOUNT_DETAILS", false)
                isGdprWanted = args.getBoolean("is_gdpr_wanted", false)
                isPhoneVerificationNeeded =
                    args.getBoolean("is_phone_verification_needed", false)
                // These two keys also read false when absent, like the explicit defaults above.
                isOnWaitingList = args.getBoolean("is_on_waiting_list")
                isLeadListActivation = args.getBoolean("is_lead_list_activation")
                navigateToIntroStep()
            }
        }
    }

    /**
     * The edited number goes to verification with the same true flag that the first intro step
     * passes.
     */
    override fun onFieldValue(phoneNumber: String) {
        val bundle = PhoneVerificationFragment.createArguments(phoneNumber, true)
        navController()?.navigate(R.id.action_phone_edit_completed, bundle)
    }

    /**
     * Clears the same missing-details flag as onReady, so either callback moves past the details
     * step.
     */
    override fun onAction() {
        shouldRequestMissingDetails = false
        navigateToNextStep()
    }

    private companion object {
        /**
         * Built once and shared by every first-screen navigation in navigateToIntroStep.
         */
        val popUpOptions = NavOptions.Builder()
            .setPopUpTo(R.id.blank_fragment, true).build()
    }
}
