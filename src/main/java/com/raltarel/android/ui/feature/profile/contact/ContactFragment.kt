/*
 * Shows a contact screen that gets its content from a ContactPresenter built from InstanceHolder
 * services. The fragment subscribes to the presenter in onCreateView and unsubscribes in
 * onDestroyView, and the presenter calls back through the ContactView methods. Name callbacks
 * rebuild a child ContactContainerFragment inside R.id.container, while the phone, email and
 * WhatsApp callbacks are passed to ContactErrorDialogs. The toolbar title follows the app bar's
 * scroll offset, and a close icon appears only when createArgs was called with true.
 */
package com.raltarel.android.ui.feature.profile.contact

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import com.google.android.material.appbar.AppBarLayout
import com.raltarel.android.R
import app.resources.ToolbarListener
import app.instance.InstanceHolder
import profile.editor.PresenterBase
import app.activity.AppBarTitleHeader
import com.raltarel.android.ui.container.ContactContainerArgs
import com.raltarel.android.ui.container.ContactContainerFragment
import com.raltarel.android.ui.fragment.BaseNavigationFragment
import app.contact.ContactErrorDialogs
import com.raltarel.android.ui.widget.contact.ContactWidgetHelper
import app.ui.AndroidUtils

/**
 * A fragment that presents contact information to the user.
 */
internal class ContactFragment : BaseNavigationFragment<PresenterBase>(), ContactView {

  companion object Factory {

    /**
     * Key written by createArgs and read back in onViewCreated with a default of false.
     */
    private const val EXTRA_SHOW_CLOSE_ICON = "extra_show_close_icon"

    /**
     * @param showCloseIcon whether the toolbar close icon must be shown
     */
    fun createArgs(showCloseIcon: Boolean) = bundleOf(
      EXTRA_SHOW_CLOSE_ICON to showCloseIcon
    )

  }

  /**
   * Built on first use of presenter, which is the subscribe call in onCreateView; the widget
   * helper and the presenter share the same service instances.
   */
  private val presenterLazy = lazy {
    val contactInfoProvider = InstanceHolder.getInstance().provideContactInfoProvider()
    val analyticsHelper = InstanceHolder.getInstance().provideCartProvider()
    val accountControl = InstanceHolder.getInstance().provideLocalStore()
    val widgetHelper = ContactWidgetHelper(accountControl, analyticsHelper, contactInfoProvider)
    ContactPresenter(accountControl, contactInfoProvider, widgetHelper, analyticsHelper)
  }

  private lateinit var toolbarListener: ToolbarListener

  /**
   * If the fragment has no context on first access, the lazy stores null and keeps it, so every
   * later dialog call does nothing.
   */
  private val widgetLazy = lazy { context?.let { ContactErrorDialogs(it, resources) } }

  override fun getLayoutResId(): Int =
    R.layout.fragment_contact

  override fun currentModule(): PresenterBase? {
    // Yields null while no navigator is set.
    return navigationManager.getHost()
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // Runs after super.onCreate, so injection happens once the base fragment is set up.
    InstanceHolder.getInstance().inject(this)
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    // Subscribes on each view creation; the unsubscribe in onDestroyView pairs with it, so a
    // recreated view registers again.
    presenter.subscribe(this)
    return super.onCreateView(inflater, container, savedInstanceState)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    val title = getString(R.string.UserMenu_Overview_ContactButton_Title_COPY)
    // Both header views are the same fake_title TextView.
    toolbarListener = AppBarTitleHeader(
      title,
      view.findViewById<TextView>(R.id.fake_title),
      view.findViewById<TextView>(R.id.fake_title)
    )
    view.findViewById<AppBarLayout>(R.id.app_bar_layout).addOnOffsetChangedListener(toolbarListener)

    val shouldShowCloseIcon = arguments?.getBoolean(EXTRA_SHOW_CLOSE_ICON, false)

    // Comparing with true treats both missing arguments (null) and false as "hide".
    if (shouldShowCloseIcon == true) {
      showCloseIcon()
    }
  }

  override fun onDestroyView() {
    super.onDestroyView()
    // Unsubscribes after the base teardown, so the presenter stops calling back once the view is
    // gone.
    presenter.unsubscribe()
  }

  override fun showContactNames(from: String, to: String) {
    buildContactSection(
      from,
      to
    )
  }

  override fun showDefaultContact() {
    buildContactSection()
  }

  override fun showPhoneNumber(phone: String) {
    widget?.showCallErrorDialog(phone)
  }

  override fun showEmailAddresses(fromEmail: String, toEmail: String) {
    widget?.showEmailErrorDialog(fromEmail, toEmail)
  }

  override fun showWhatsappNumber(phone: String) {
    widget?.dialPhone(phone)
  }

  /**
   * Builds the contact section UI.
   */
  private fun buildContactSection(
    from: String? = null,
    to: String? = null
  ) {
    // Each branch assigns both values exactly once, which lets them stay val.
    val subtitle: String?
    val subtitle2: String?

    if (from != null && to != null) {
      // For example, pieces "A", "B(from,to)" and "C" give "A B(from,to)C": there is a space after
      // the first piece only.
      val subtitle1 = getString(R.string.Generic_Contact_FullSection_Subtitle1_COPY)
      subtitle2 = getString(R.string.Generic_Contact_FullSection_Subtitle2_COPY, from, to)
      val subtitle3 = getString(R.string.Generic_Contact_FullSection_Subtitle3_COPY)
      // The full subtitle embeds the from/to part between the first and third pieces
      subtitle = subtitle1 + " " + subtitle2 + subtitle3
    } else {
      // Uses context?. here, so the subtitle is null when the fragment is detached; the second
      // subtitle is always null on this path.
      subtitle = context?.getString(R.string.Generic_Contact_FullSection_FallbackSubtitle1_COPY)
      subtitle2 = null
    }

    val sectionCTAButtonTitle = getString(R.string.UserMenu_Overview_ContactButton_Title_COPY)
    val sectionTitle = getString(R.string.Generic_Contact_Section_Title_COPY)
    val sectionFooter = getString(R.string.Generic_Contact_FullSection_Subtitle4_COPY)
    val isTablet = AndroidUtils.isTablet(context)

    // The three click handlers are bound references to the current presenter, so taps in the child
    // fragment reach the presenter directly.
    val args = ContactContainerArgs(
      sectionCTAButtonTitle,
      sectionTitle,
      sectionFooter,
      subtitle,
      subtitle2,
      isTablet,
      presenter::whatsappClicked,
      presenter::phoneClicked,
      presenter::emailClicked
    )
    val fragment = ContactContainerFragment.newInstance(args)

    // A new container fragment is created on every call; an existing one is removed first, then
    // replaced.
    var contactFragment = childFragmentManager.findFragmentById(R.id.container)

    if (contactFragment != null) {
      childFragmentManager
        .beginTransaction()
        .remove(contactFragment)
        .replace(R.id.container, fragment)
        .commit()
    } else {
      childFragmentManager
        .beginTransaction()
        .replace(R.id.container, fragment)
        .commit()
    }
  }

  /**
   * Each access returns the single instance cached by presenterLazy.
   */
  private val presenter: ContactPresenter
    get() = presenterLazy.value

  private val widget: ContactErrorDialogs?
    get() = widgetLazy.value

}
