/*
 * Shows the user's settings screen as two tabs, profile and app, inside a ViewSwitcher, and hands
 * every tap to a SettingsPresenter that answers through the SettingsView methods implemented here.
 * The presenter is attached in onResume and detached in onPause, so its callbacks reach this
 * fragment only while it is resumed and its view exists. Navigation requests (the open* methods
 * and logOut) go to the navigation host when it implements SettingsViewPresenter, and do nothing
 * otherwise. The chosen tab is saved under "selected_tab" and restored without animation after
 * recreation. Logout confirmation runs through a child ConfirmationDialog whose button result
 * comes back via onDialogButtonClicked.
 */
package com.raltarel.android.ui.feature.profile.setting

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.ScaleAnimation
import android.view.animation.TranslateAnimation
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.ViewSwitcher
import androidx.core.content.res.ResourcesCompat
import com.google.android.material.appbar.AppBarLayout
import app.ui.AndroidUtils
import com.raltarel.android.R
import app.resources.ToolbarListener
import app.instance.InstanceHolder
import com.raltarel.android.debug.DebugActivity
import com.raltarel.android.model.BusinessEmployeesRange
import com.raltarel.android.model.household.SituationItem
import profile.editor.PresenterBase
import com.raltarel.android.navigation.screen.SettingsViewPresenter
import com.raltarel.android.ui.activity.LoggingOutScreenActivity
import app.activity.AppBarTitleHeader
import app.dialog.BaseDialog
import app.dialog.ConfirmationDialog
import com.raltarel.android.modules.profile.ui.business.EditBusinessFieldFragment
import com.raltarel.android.ui.fragment.BaseNavigationFragment
import com.raltarel.android.ui.widget.household.HouseholdCartoonView
import com.raltarel.android.ui.widget.setting.SettingRowView

class SettingsFragment : BaseNavigationFragment<PresenterBase>(), View.OnClickListener, BaseDialog.IOnDialogClickListener, SettingsView {

  companion object {
    /**
     * Each entry's ordinal is used as the ViewSwitcher's displayedChild index (Profile is 0, App
     * is 1), so the declaration order must match the child order inside the switcher.
     */
    private enum class Tab {
      Profile,
      App
    }
  }

  /**
   * Built on first access, which comes after onCreate has run inject(this); the first touch is
   * normally attachView in onResume or a click.
   */
  private val presenter by lazy {
    SettingsPresenter(
      InstanceHolder.getInstance().provideLocalStore(),
      featureProvider
    )
  }

  /**
   * Re-evaluated on every access, and null whenever the current navigation host does not implement
   * SettingsViewPresenter.
   */
  protected val presenterImpl: SettingsViewPresenter?
    get() = navigationManager.getHost() as? SettingsViewPresenter

  /**
   * Assigned in onViewCreated; reading it before then throws UninitializedPropertyAccessException.
   */
  lateinit var toolbarListener: ToolbarListener
  /**
   * Written only by switchToProfileTab and switchToAppTab; it is the value persisted in
   * onSaveInstanceState.
   */
  private var selectedTab = Tab.Profile

  override fun getLayoutResId(): Int = R.layout.fragment_settings

  override fun currentModule(): PresenterBase? = presenterImpl

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    InstanceHolder.getInstance().inject(this)
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    return super.onCreateView(inflater, container, savedInstanceState)?.also {
      // The debug row is appended here, before onViewCreated, so it exists by the time the tabs
      // are set up.
      if (AndroidUtils.isDebugEnabled()) {
        addDebugRow(it)
      }
    }
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    // Click listeners
    requireView().findViewById<TextView>(R.id.profile_tab).setOnClickListener(this)
    requireView().findViewById<TextView>(R.id.app).setOnClickListener(this)
    requireView().findViewById<SettingRowView>(R.id.vg_name).setListener(this)
    requireView().findViewById<SettingRowView>(R.id.vg_phone).setListener(this)
    requireView().findViewById<SettingRowView>(R.id.vg_email).setListener(this)
    requireView().findViewById<SettingRowView>(R.id.vg_address).setListener(this)
    requireView().findViewById<HouseholdCartoonView>(R.id.vg_household).setOnClickListener(this)
    requireView().findViewById<TextView>(R.id.tv_logout).setOnClickListener(this)
    requireView().findViewById<SettingRowView>(R.id.vg_grocery_reminder).setOnClickListener(this)
    requireView().findViewById<SettingRowView>(R.id.vg_privacy_settings).setOnClickListener(this)
    requireView().findViewById<HouseholdCartoonView>(R.id.vg_household).initItemViewCreator()

    requireView().findViewById<SettingRowView>(R.id.vg_b2b_business_name).setOnClickListener(this)
    requireView().findViewById<SettingRowView>(R.id.vg_b2b_business_number).setOnClickListener(this)
    requireView().findViewById<SettingRowView>(R.id.vg_b2b_sector).setOnClickListener(this)
    requireView().findViewById<SettingRowView>(R.id.vg_b2b_number_of_employees).setOnClickListener(this)

    val fragmentTitle = getString(R.string.UserMenu_Overview_ProfileButton_Title_COPY)
    toolbarListener =
      AppBarTitleHeader(fragmentTitle, requireView().findViewById(R.id.header_title), requireView().findViewById(R.id.fake_title))
    requireView().findViewById<AppBarLayout>(R.id.app_bar).addOnOffsetChangedListener(toolbarListener)

    // Initialize tabs
    if (savedInstanceState == null) {
      when (selectedTab) {
        Tab.Profile -> showProfileTab()
        Tab.App -> showAppTab()
      }
    } else {
      // Falls back to Profile when the key is missing or holds something else. The switch* methods
      // are used here so a restored screen does not replay the slide-in animation.
      selectedTab = (savedInstanceState.getSerializable("selected_tab") as? Tab) ?: Tab.Profile

      when (selectedTab) {
        Tab.Profile -> switchToProfileTab()
        Tab.App -> switchToAppTab()
      }
    }
  }

  override fun onSaveInstanceState(outState: Bundle) {
    super.onSaveInstanceState(outState)
    // Tab is an enum and therefore Serializable, which is what lets the restore path cast it back.
    outState.putSerializable("selected_tab", selectedTab)
  }

  override fun showProfileDetails(
    name: String?,
    phone: String?,
    email: String?,
    address: String?,
    situations: List<SituationItem>?,
  ) {
    requireView().findViewById<SettingRowView>(R.id.vg_name).apply {
      // Only the name gets a placeholder when null; the phone, email and address subtitles receive
      // null as is.
      setSubtitle(name ?: getString(R.string.Profile_Name_Header_Subtitle_COPY))
    }
    requireView().findViewById<SettingRowView>(R.id.vg_phone).apply {
      setSubtitle(phone)
    }
    requireView().findViewById<SettingRowView>(R.id.vg_email).apply {
      setSubtitle(email)
    }
    requireView().findViewById<SettingRowView>(R.id.vg_address).apply {
      setSubtitle(address)
    }
    requireView().findViewById<HouseholdCartoonView>(R.id.vg_household).apply {
      setData(situations)
    }
  }

  override fun showBusinessDetails(
    companyName: String,
    companyNumber: String,
    sector: String?,
    numberOfEmployees: Int?,
  ) {
    requireView().findViewById<SettingRowView>(R.id.vg_b2b_business_name).apply {
      this.setSubtitle(companyName)
    }
    requireView().findViewById<SettingRowView>(R.id.vg_b2b_business_number).apply {
      this.setSubtitle(companyNumber)
    }
    requireView().findViewById<SettingRowView>(R.id.vg_b2b_sector).apply {
      // A null sector shows the empty-field helper text instead.
      this.setSubtitle(sector ?: getString(R.string.Generic_InputField_CompanySectorInputField_HelperEmpty_COPY))
    }
    requireView().findViewById<SettingRowView>(R.id.vg_b2b_number_of_employees).apply {
      // A range is chosen only when its maxValue equals the count exactly, and its toString()
      // becomes the label. A count that matches no maxValue, such as one lying inside a range,
      // shows the empty-field helper text.
      val numberOfEmployeesLabel = BusinessEmployeesRange.values()
        .firstOrNull {
          it.maxValue == numberOfEmployees
        }
        ?.toString()
      this.setSubtitle(numberOfEmployeesLabel ?: getString(R.string.Generic_InputField_CompanyEmployeesInputField_HelperEmpty_COPY))
    }
  }

  override fun onClick(v: View) {
    // Views whose id is not listed here are ignored. Tab taps go through the presenter rather than
    // switching directly, so the presenter decides whether showProfileTab or showAppTab runs.
    when (v.id) {
      R.id.profile_tab -> presenter.onProfileTabClicked()
      R.id.app -> presenter.onAppTabClicked()
      R.id.vg_name -> presenter.onNameClicked()
      R.id.vg_phone -> presenter.onPhoneClicked()
      R.id.vg_email -> presenter.onEmailClicked()
      R.id.vg_address -> presenter.onAddressClicked()
      R.id.vg_b2b_business_name -> presenter.onBusinessNameClicked()
      R.id.vg_b2b_business_number -> presenter.onBusinessNumberClicked()
      R.id.vg_b2b_sector -> presenter.onBusinessSectorClicked()
      R.id.vg_b2b_number_of_employees -> presenter.onEmployeesClicked()
      R.id.vg_household -> presenter.onHouseholdClicked()
      R.id.vg_grocery_reminder -> presenter.onGroceryReminderClicked()
      R.id.vg_privacy_settings -> presenter.onPrivacySettingsClicked()
      R.id.tv_logout -> presenter.onLogoutClicked()
    }
  }

  override fun showProfileTab() {
    switchToProfileTab()

    // Scales the page from 110% down to 100% around its centre over 200 ms, starting 60 ms after
    // the slide begins.
    val scale_up_down = ScaleAnimation(
      1.1f,
      1f,
      1.1f,
      1f,
      ScaleAnimation.RELATIVE_TO_SELF,
      0.5f,
      ScaleAnimation.RELATIVE_TO_SELF,
      0.5f
    ).apply {
      interpolator = AccelerateDecelerateInterpolator()
      duration = 200
      startOffset = 60
    }

    // Slides the page from one parent height above its place down to its final position over 200
    // ms.
    val slide_down = TranslateAnimation(
      Animation.RELATIVE_TO_PARENT,
      0.0f,
      Animation.RELATIVE_TO_PARENT,
      0.0f,
      Animation.RELATIVE_TO_PARENT,
      -1.0f,
      Animation.RELATIVE_TO_PARENT,
      0.0f
    ).apply {
      duration = 200
      interpolator = AccelerateDecelerateInterpolator()
    }

    // With shareInterpolator true, the set's interpolator is applied to both children in place of
    // their own.
    val set = AnimationSet(true).apply {
      addAnimation(scale_up_down)
      addAnimation(slide_down)
    }

    // The animation runs on the profile page only after the switcher already shows it.
    requireView().findViewById<ScrollView>(R.id.profile_settings).startAnimation(set)
  }

  private fun switchToProfileTab() {
    // Needs an attached fragment with a view: requireView() and context!! both throw otherwise.
    val viewswitcher = requireView().findViewById<ViewSwitcher>(R.id.switcher)
    // The ordinal doubles as the child index, so this shows child 0.
    viewswitcher.displayedChild = Tab.Profile.ordinal
    selectedTab = Tab.Profile
    // The active tab label is drawn in red_1 and the inactive one in grey_4.
    requireView().findViewById<TextView>(R.id.profile_tab).setTextColor(
      ResourcesCompat.getColor(
        resources,
        R.color.red_1,
        context!!.theme
      )
    )
    requireView().findViewById<TextView>(R.id.app).setTextColor(
      ResourcesCompat.getColor(
        resources,
        R.color.grey_4,
        context!!.theme
      )
    )
  }

  override fun showAppTab() {
    // Same animation as showProfileTab, applied to the app page instead.
    switchToAppTab()

    val scale_up_down = ScaleAnimation(
      1.1f,
      1f,
      1.1f,
      1f,
      ScaleAnimation.RELATIVE_TO_SELF,
      0.5f,
      ScaleAnimation.RELATIVE_TO_SELF,
      0.5f
    ).apply {
      interpolator = AccelerateDecelerateInterpolator()
      duration = 200
      startOffset = 60
    }

    val slide_down = TranslateAnimation(
      Animation.RELATIVE_TO_PARENT,
      0.0f,
      Animation.RELATIVE_TO_PARENT,
      0.0f,
      Animation.RELATIVE_TO_PARENT,
      -1.0f,
      Animation.RELATIVE_TO_PARENT,
      0.0f
    ).apply {
      duration = 200
      interpolator = AccelerateDecelerateInterpolator()
    }

    val set = AnimationSet(true).apply {
      addAnimation(scale_up_down)
      addAnimation(slide_down)
    }

    requireView().findViewById<LinearLayout>(R.id.app_settings).startAnimation(set)
  }

  private fun switchToAppTab() {
    val viewswitcher = requireView().findViewById<ViewSwitcher>(R.id.switcher)
    // Shows child 1; colours below are the mirror of switchToProfileTab.
    viewswitcher.displayedChild = Tab.App.ordinal
    selectedTab = Tab.App
    requireView().findViewById<TextView>(R.id.profile_tab).setTextColor(
      ResourcesCompat.getColor(
        resources,
        R.color.grey_4,
        context!!.theme
      )
    )
    requireView().findViewById<TextView>(R.id.app).setTextColor(
      ResourcesCompat
        .getColor(
          resources,
          R.color.red_1,
          context!!.theme
        )
    )
  }

  /**
   * Each open* call is a no-op when the host is not a SettingsViewPresenter.
   */
  override fun openPhoneField() {
    presenterImpl?.openPhoneField()
  }

  override fun openGroceryReminder() {
    presenterImpl?.openGroceryReminder()
  }

  override fun openNameField() {
    presenterImpl?.openNameField()
  }

  override fun openEmailField() {
    presenterImpl?.openEmailField()
  }

  override fun openAddressField() {
    presenterImpl?.openAddressField()
  }

  override fun logOut() {
    presenterImpl?.logOut()
  }

  override fun showLogoutConfirmation() {
    // The tag given to show() is what onDialogButtonClicked matches on, so both strings must stay
    // identical.
    ConfirmationDialog.Factory.newInstance(
      getString(R.string.Generic_Dialog_LogOutDialog_Title_COPY),
      getString(R.string.Generic_Dialog_LogOutDialog_Body_COPY),
      getString(R.string.Generic_Action_Yes_Value_COPY),
      getString(R.string.Generic_Action_No_Value_COPY),
      null
    ).show(childFragmentManager, "confirm_logout_dialog")
  }

  override fun openHouseholdField() {
    presenterImpl?.openHouseholdField()
  }

  override fun onResume() {
    super.onResume()

    // Attaching here and detaching in onPause keeps presenter callbacks from touching views while
    // the fragment is not resumed.
    presenter.attachView(this)
  }

  override fun onPause() {
    super.onPause()

    presenter.detachView()
  }

  override fun onDialogButtonClicked(dialog: BaseDialog, button: View) {
    // Only the positive button of the logout dialog acts; any other button or dialog tag does
    // nothing.
    when (dialog.tag) {
      "confirm_logout_dialog" -> {
        if (button.id == R.id.dialog_positive_button) {
          // The presenter is told first, then the logging-out screen is started if the fragment
          // still has an activity.
          presenter.onLogoutConfirmed()

          activity?.let { it.startActivity(Intent(it, LoggingOutScreenActivity::class.java)) }
        }
      }
    }
  }

  override fun onDismissed(dialog: BaseDialog) {
    //Nothing to do
  }

  override fun showProgress() {
    showLoadingView()
  }

  override fun hideProgress() {
    dismissLoading()
  }

  override fun showBusinessFields() {
    // Business rows and the household row are mutually exclusive: this method and
    // hideBusinessFields flip the same six views in opposite directions.
    requireView().findViewById<HouseholdCartoonView>(R.id.vg_household).visibility = View.GONE
    requireView().findViewById<View>(R.id.vg_household_separator).visibility = View.GONE

    requireView().findViewById<SettingRowView>(R.id.vg_b2b_business_name).visibility = View.VISIBLE
    requireView().findViewById<SettingRowView>(R.id.vg_b2b_business_number).visibility = View.VISIBLE
    requireView().findViewById<SettingRowView>(R.id.vg_b2b_sector).visibility = View.VISIBLE
    requireView().findViewById<SettingRowView>(R.id.vg_b2b_number_of_employees).visibility = View.VISIBLE
  }

  override fun hideBusinessFields() {
    requireView().findViewById<HouseholdCartoonView>(R.id.vg_household).visibility = View.VISIBLE
    requireView().findViewById<View>(R.id.vg_household_separator).visibility = View.VISIBLE

    requireView().findViewById<SettingRowView>(R.id.vg_b2b_business_name).visibility = View.GONE
    requireView().findViewById<SettingRowView>(R.id.vg_b2b_business_number).visibility = View.GONE
    requireView().findViewById<SettingRowView>(R.id.vg_b2b_sector).visibility = View.GONE
    requireView().findViewById<SettingRowView>(R.id.vg_b2b_number_of_employees).visibility = View.GONE
  }

  override fun showGroceryReminder() {
    // GONE rather than INVISIBLE in the hide variant, so the row takes no space when hidden.
    requireView().findViewById<SettingRowView>(R.id.vg_grocery_reminder).visibility = View.VISIBLE
  }

  override fun hideGroceryReminder() {
    requireView().findViewById<SettingRowView>(R.id.vg_grocery_reminder).visibility = View.GONE
  }

  override fun openBusinessNameField() {
    // Each business row opens the same editor, with only the BusinessField value telling it which
    // field to edit.
    presenterImpl?.openBusinessField(EditBusinessFieldFragment.BusinessField.BUSINESS_NAME)
  }

  override fun openBusinessNumberField() {
    presenterImpl?.openBusinessField(EditBusinessFieldFragment.BusinessField.BUSINESS_NUMBER)
  }

  override fun openBusinessSectorField() {
    presenterImpl?.openBusinessField(EditBusinessFieldFragment.BusinessField.BUSINESS_SECTOR)
  }

  override fun openEmployeesField() {
    presenterImpl?.openBusinessField(EditBusinessFieldFragment.BusinessField.BUSINESS_NUMBER_OF_EMPLOYEES)
  }

  /**
   * Builds a single-row SettingRowView in code and appends it to the end of the app settings list,
   * where tapping it opens DebugActivity. Nothing is added when the fragment has no context.
   */
  private fun addDebugRow(view: View) {
    val vgWrapper = view.findViewById<LinearLayout>(R.id.app_settings)

    context?.let { context ->
      SettingRowView(context).apply {
        setLayoutAsSingleRow("Debug")
        setOnClickListener {
          startActivity(Intent(context, DebugActivity::class.java))
        }
      }.also {
        vgWrapper.addView(it)
      }
    }
  }
}
