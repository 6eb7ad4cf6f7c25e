/*
 * Shows a waiting-list screen as a ViewPager of pages and passes every user action to a
 * WaitingListPresenter. The presenter calls back through the WaitingListView methods to add notice
 * or consent pages, move between pages, open email or the impressum, and ask for logout. The
 * WaitListInfo argument seeds the first page and the presenter in onActivityCreated. The presenter
 * is attached in onStart and detached in onStop. Logout and refresh go to the navigation host only
 * when that host is a WaitlistPresenter.
 */
package com.raltarel.android.ui.feature.onboarding.waitinglist

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.raltarel.android.R
import app.analytics2.AnalyticsTracker
import app.descriptor.ScreenType
import app.descriptor.ActionType
import app.instance.InstanceHolder
import account.AccountManager
import account.ServiceRegistry
import com.raltarel.android.model.WaitListInfo
import profile.editor.PresenterBase
import com.raltarel.android.navigation.presenter.WaitlistPresenter
import com.raltarel.android.ui.activity.ImpressumActivity
import com.raltarel.android.ui.adapter.WaitlistPagerAdapter
import app.dialog.BaseDialog
import app.dialog.ConfirmationDialog
import com.raltarel.android.ui.fragment.BaseNavigationFragment
import com.raltarel.android.ui.transformer.PageTransformer
import com.raltarel.android.ui.widget.waitlist.ConsentPageItem
import com.raltarel.android.ui.widget.waitlist.WaitlistPageItem
import com.raltarel.android.ui.widget.waitlist.WaitlistPageView
import com.raltarel.android.util.delegate.LazyFactory
import kotlinx.android.synthetic.main.fragment_waiting_in_line.content_view_pager

class WaitingInLineFragment : BaseNavigationFragment<PresenterBase>(), View.OnClickListener, ViewPager.OnPageChangeListener,
    WaitingListView {

  private lateinit var adapter: WaitlistPagerAdapter

  lateinit var accountControl: AccountManager

  lateinit var analyticsHelper: AnalyticsTracker

  /**
   * Last page reported to the presenter; -1 means no page has been recorded yet.
   */
  private var selectedPage: Int = -1

  /**
   * The factory block reads accountControl and analyticsHelper, so both must be assigned in
   * onCreate before presenter is first read, which happens in onActivityCreated.
   */
  val presenter: WaitingListPresenter by LazyFactory.create {
    WaitingListPresenter(ServiceRegistry.bootstrapService,
        InstanceHolder.getInstance().provideAppState(), accountControl,
        InstanceHolder.getInstance().provideContactInfoProvider(), analyticsHelper
    )
  }

  override fun currentModule(): PresenterBase? = presenterView

  override fun getLayoutResId(): Int = R.layout.fragment_waiting_in_line

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    InstanceHolder.getInstance().let { it.inject(this); accountControl = it.provideLocalStore(); analyticsHelper = it.provideCartProvider() }
  }

  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)
    // A missing "extra_waitlist_error" argument throws here, so callers must always pass a
    // WaitListInfo.
    val waitListInfo =
      getParcelableParam<WaitListInfo>("extra_waitlist_error") ?: throw IllegalArgumentException(
          "WaitListInfo should not be null")

    showWaitListInfo(waitListInfo)

    presenter.setWaitListInfo(waitListInfo)
  }

  private fun showWaitListInfo(waitListInfo: WaitListInfo) {
    // The adapter starts with a single waitlist page; further pages are appended later by
    // showWaitListNotice and showConsentNotice.
    adapter = WaitlistPagerAdapter(WaitlistPageItem(waitListInfo, this))
    content_view_pager.adapter = adapter
    content_view_pager.setPageTransformer(false, PageTransformer())
    // Registering the fragment routes page changes to onPageSelected, which keeps selectedPage and
    // the presenter in step.
    content_view_pager.addOnPageChangeListener(this as ViewPager.OnPageChangeListener)
  }

  override fun onSaveInstanceState(outState: Bundle) {
    super.onSaveInstanceState(outState)
    outState.putInt("current_selected_page", content_view_pager.currentItem)
  }

  override fun onViewStateRestored(savedInstanceState: Bundle?) {
    super.onViewStateRestored(savedInstanceState)
    // onViewStateRestored runs before onStart, so a saved index, for example 2, reaches the
    // presenter at start; without saved state this stays -1.
    this.selectedPage = savedInstanceState?.getInt("current_selected_page", -1) ?: -1
  }

  override fun onStart() {
    super.onStart()
    presenter.attachView(this)
    presenter.start()
    // With no recorded page the presenter is told page 0; otherwise it gets the last recorded
    // index again after each stop and start.
    presenter.onPageSelected(if (selectedPage == -1) 0 else selectedPage)
  }

  override fun onStop() {
    super.onStop()
    // Pairs with attachView in onStart, so presenter callbacks only reach a started fragment.
    presenter.detachView()
  }

  /**
   * Views with an id not listed here are ignored.
   */
  override fun onClick(v: View) {
    when (v.id) {
      R.id.caret_img -> presenter.onCaretClicked()
      R.id.contact_btn -> presenter.onContactClicked()
      R.id.done_btn -> presenter.onDoneClicked()
      R.id.logout_txt -> presenter.onLogoutClicked()
      R.id.txt_impressum -> presenter.onImpressumClicked()
      R.id.opt_in_emails_accept -> presenter.onOptInEmailsAccepted()
      R.id.opt_in_emails_reject -> presenter.onOptInEmailsRejected()
    }
  }

  override fun openEmail(email: String) {
    startActivity(Intent.createChooser(Intent(Intent.ACTION_SENDTO).apply {
      data = Uri.fromParts("mailto", email, null)
    }, null))
  }

  override fun showLogoutDialog() {
    // With no fragment manager the dialog is not shown and nothing happens.
    fragmentManager?.let {
      val dialog = ConfirmationDialog.Factory.newInstance(getString(R.string.Generic_Error_GenericError_Title_COPY),
          getString(R.string.Generic_Dialog_LogOutDialog_Body_COPY),
          getString(R.string.Generic_Dialog_ConfirmButton_Title_COPY),
          getString(R.string.Generic_Dialog_CancelButton_Title_COPY),
          null
      )
      dialog.listener = confirmListener
      dialog.show(it, "tag_confirm_logout_dialog")
    }
  }

  private val confirmListener = object : BaseDialog.IOnDialogClickListener {
    override fun onDismissed(dialog: BaseDialog) {}

    override fun onDialogButtonClicked(dialog: BaseDialog, button: View) {
      // Only the positive button tracks the event and logs out; any other button and dismissal do
      // nothing.
      if (button.id == R.id.dialog_positive_button) {
        trackLogoutAnalytics()
        presenterView?.logout()
      }
    }
  }

  override fun goToNextPage() {
    // ViewPager clamps an index past the last page, so calling this on the final page leaves it in
    // place.
    content_view_pager.setCurrentItem(content_view_pager.currentItem + 1)
  }

  override fun updateWaitListInfo(info: WaitListInfo, noticeId: String?) {
    // The visible page view is updated directly, and the adapter item is updated too, so a page
    // that is rebuilt later also shows the new data.
    content_view_pager.findViewWithTag<WaitlistPageView>(WaitlistPageView::class.java.name)?.update(info, noticeId)
    adapter.waitlistItem().update(info, noticeId)
  }

  override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

  override fun onPageSelected(position: Int) {
    selectedPage = position
    presenter.onPageSelected(position)
  }

  override fun onPageScrollStateChanged(state: Int) {}

  override fun resetToFirstPage() {
    content_view_pager.setCurrentItem(0, true)
  }

  override fun openImpressum() {
    // Throws if the fragment is no longer attached to a context.
    val context = context!!
    startActivity(ImpressumActivity.newBuilder(
        context).setFrom(ScreenType.WAITINGLIST.toLowerCaseName()).build())
  }

  override fun showWaitListNotice(waitListInfo: WaitListInfo, noticeId: String?) {
    adapter.addItem(WaitlistPageItem(waitListInfo, this, noticeId))
  }

  override fun showConsentNotice(waitListInfo: WaitListInfo, consentText: String, noticeId: String?) {
    adapter.addItem(ConsentPageItem(waitListInfo, this, consentText, noticeId))
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }

  override fun refreshWaitlist() {
    presenterView?.refresh()
  }

  private fun trackLogoutAnalytics() {
    // The screen descriptor is attached to the logout tap event as its context.
    val eventContext = AnalyticsTracker.EventBuilder(ScreenType.WAITINGLIST).buildScreen()
    val analyticsEvent = AnalyticsTracker.EventBuilder(ActionType.GENERIC_ACTION).putParam("action", "tap",
        true
    ).putParam("target",
        "logout"
    ).setScreenDescriptor(eventContext).build()
    analyticsHelper.trackAction(analyticsEvent)
  }

  /**
   * Null when the navigation host is not a WaitlistPresenter, which turns logout and refresh into
   * no-ops.
   */
  protected val presenterView: WaitlistPresenter?
    get() = navigationManager.getHost() as? WaitlistPresenter

  companion object
}
