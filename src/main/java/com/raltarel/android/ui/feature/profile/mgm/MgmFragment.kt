/*
 * Shows the invite-a-friend screen and acts as the view for a lazily built MgmPresenter. Arguments
 * written by newInstance are read in initPresenter during onActivityCreated and pushed into the
 * presenter. onStart then attaches and starts the presenter, and onStop detaches it. Taps on the
 * background image, share button and terms text are forwarded to presenter methods. The presenter
 * calls back into the setters, copyInviteCode, openTermsUrl and shareInvite to fill fields, use
 * the clipboard, open the terms page or show a share chooser. onDetach reapplies the session
 * country's locale.
 */
package com.raltarel.android.ui.feature.profile.mgm

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.raltarel.android.R
import app.descriptor.ScreenType
import account.ServiceRegistry
import app.instance.InstanceHolder
import account.SessionManager
import profile.editor.PresenterBase
import com.raltarel.android.model.MgmMessage
import com.raltarel.android.util.ShareUrlBuilder
import app.delivery.ErrorReporter
import app.delivery.LocaleManager
import com.raltarel.android.ui.fragment.BaseNavigationFragment
import com.raltarel.android.ui.widget.MessageToaster

class MgmFragment : BaseNavigationFragment<PresenterBase>(), View.OnClickListener, Animation.AnimationListener,
    BadQualityProductPresenter {

    /**
     * This field is read in onDetach, so it must be assigned before the fragment detaches, or
     * Kotlin throws UninitializedPropertyAccessException.
     */
    lateinit var sessionInfoManager: SessionManager

    lateinit var localeManager: LocaleManager

    /**
     * The services are resolved on first access, which is the first getPresenter call in
     * initPresenter.
     */
    private val presenterLazy = lazy {
        MgmPresenter(
            ServiceRegistry.inviteService,
            InstanceHolder.getInstance().provideCartProvider(),
            InstanceHolder.getInstance().provideSchedulerProvider()
        )
    }
    /**
     * Without the JvmName, the property's generated getter would clash on the JVM with the private
     * getPresenter() function below.
     */
    @get:JvmName("mgmPresenter") private val presenter by presenterLazy

    override fun getLayoutResId(): Int {
        return R.layout.fragment_mgm
    }

    override fun currentModule(): PresenterBase? {
        return navigationManager.getHost()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        InstanceHolder.getInstance().inject(this)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The presenter receives its invite data here, before onStart attaches and starts it. If
        // the arguments are missing, the host activity is finished instead.
        initPresenter()
        setHasOptionsMenu(true)
        requireView().findViewById<ImageView>(R.id.invite_background_img).setImageResource(R.drawable.korting_sticker_bon_2_0005_laagsamenstelling_6)

        requireView().findViewById<ImageView>(R.id.invite_background_img).setOnClickListener(this)
        requireView().findViewById<FrameLayout>(R.id.btn_share).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.txt_invite_terms).setOnClickListener(this)
    }

    private fun initPresenter() {
        val inviteCode = getStringParam("ARG_INVITE_CODE")
        val shareUrl = getStringParam("ARG_SHARE_URL")

        // Members must be set, for this shit to work
        if (inviteCode == null || shareUrl == null) {
            // Only null is rejected here, and the return skips all presenter setup after the error
            // is reported.
            ErrorReporter.reportException(IllegalArgumentException("ARG_INVITE_CODE and ARG_SHARE_URL must be specified."))
            activity?.finish()
            return
        }

        // The euro amount is passed alongside the code and URL, and a missing targeted content id
        // or screen type is passed as null.
        getPresenter().setInviteData(inviteCode, getIntParam("ARG_EURO_INVITEE"), shareUrl)

        getPresenter().setTargetedContentId(getStringParam("ARG_TARGETED_CONTENT_ID"))

        getPresenter().setScreenViewId(getSerializableParam<ScreenType>("ARG_SCREEN_VIEW_ID"))
    }

    override fun onStart() {
        super.onStart()
        getPresenter().attachView(this)
        getPresenter().start()
    }

    override fun onStop() {
        super.onStop()
        getPresenter().detachView()
    }

    override fun onDetach() {
        super.onDetach()
        val userPrefs = sessionInfoManager.country
        if (userPrefs != null) {
            // The context may already be gone while detaching, so it is only updated when present.
            // The app context from InstanceHolder is always updated when a country is set.
            context?.let {
                localeManager.withLocale(userPrefs, it)
            }
            localeManager.withLocale(userPrefs, InstanceHolder.getInstance().getContext())
        }
    }

    override fun onAnimationEnd(animation: Animation) {
        // The host activity is closed as soon as any animation this fragment listens to finishes.
        activity?.finish()
    }

    override fun onAnimationRepeat(animation: Animation) {}

    override fun onAnimationStart(animation: Animation) {}

    override fun showProgress() {
        requireView().findViewById<ProgressBar>(R.id.progressbar_loading).setVisibility(View.VISIBLE)
    }

    override fun hideProgress() {
        requireView().findViewById<ProgressBar>(R.id.progressbar_loading).setVisibility(View.GONE)
    }

    override fun showLoadError() {
        MessageToaster.show(context, R.string.Generic_Error_LoadDataError_Title_COPY, 1)
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.invite_background_img -> closeInvite()
            R.id.btn_share -> {
                // The current text of the message field is sent, including any edits the user made
                // to the text filled in by setShareText.
                val emailTitle = requireView().findViewById<EditText>(R.id.et_invite_message).getText().toString()
                getPresenter().onShareClicked(emailTitle)
            }
            R.id.txt_invite_terms -> onTermsClicked()
        }
    }

    fun closeInvite() {
        getPresenter().onInviteImageClicked()
    }

    fun onTermsClicked() {
        getPresenter().onTermsClicked()
    }

    private fun getPresenter(): MgmPresenter {
        return presenter
    }

    override fun setInviteCode(inviteCode: String?) {
        requireView().findViewById<TextView>(R.id.invite_code).setText(inviteCode)
    }

    override fun setInviteValue(value: Int) {
        // The amount is formatted into the string resource. For example, value 10 fills the
        // resource's numeric placeholder with 10.
        requireView().findViewById<TextView>(R.id.invite_value).setText(
            getResources().getString(R.string.UserMenu_MGM_CouponAmountSection_Title_COPY, value)
        )
    }

    override fun setShareText(value: Int, shareUrl: String?) {
        // The prefilled message combines the amount and the share URL in the placeholder string.
        requireView().findViewById<EditText>(R.id.et_invite_message)
            .setText(getString(R.string.UserMenu_MGM_ShareTextInputField_Placeholder_COPY, value, shareUrl))
    }

    override fun copyInviteCode(inviteCode: String) {
        // "clipboard" is the system service name for ClipboardManager. The code is copied as plain
        // text with the label "text".
        val clipboard = context?.getSystemService("clipboard") as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("text", inviteCode))
        MessageToaster.show(context, R.string.UserMenu_MGM_CopyToast_Title_COPY, 0)
    }

    override fun openTermsUrl() {
        val termsUrl = getResources().getString(R.string.url_invite_a_friend_terms)
        // This is a generic view intent for the terms URL. It is not started when the fragment has
        // no context.
        val intent = Intent("android.intent.action.VIEW", Uri.parse(termsUrl))
        context?.startActivity(intent)
    }

    override fun shareInvite(message: MgmMessage, shareUrl: String) {
        // Returns without sharing when the fragment is detached.
        val context = context ?: return
        val shareIntent = Intent("android.intent.action.SEND")
            .setType("text/plain")
            .putExtra(
                "android.intent.extra.SUBJECT",
                context.getString(R.string.UserMenu_MGM_EmailSubjectInputField_Placeholder_COPY)
            )
        // The link is built from the share URL and the message id, and both the message text and
        // the link are formatted into the body.
        val shareLink = ShareUrlBuilder.build(shareUrl, message.messageId)
        val body = context.getString(R.string.UserMenu_MGM_GenericMessageInputfield_Placeholder_COPY, message.message, shareLink)
        shareIntent.putExtra("android.intent.extra.TEXT", body)
        // The chooser lets the user pick any app that handles plain-text sends, and its title
        // comes from the share section string.
        context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.UserMenu_MGM_ShareCouponSection_Title_COPY)))
    }

    companion object {

        /**
         * Returns an argument Bundle rather than a fragment, and the caller attaches it with
         * setArguments. Null optional values are stored as null entries.
         */
        fun newInstance(inviteCode: String, euroInvitee: Int, shareUrl: String, screenViewId: ScreenType?, targetedContentId: String? = null): Bundle {
            val args = Bundle()
            args.putString("ARG_INVITE_CODE", inviteCode)
            args.putInt("ARG_EURO_INVITEE", euroInvitee)
            args.putString("ARG_SHARE_URL", shareUrl)
            args.putString("ARG_TARGETED_CONTENT_ID", targetedContentId)
            args.putSerializable("ARG_SCREEN_VIEW_ID", screenViewId)
            return args
        }
    }
}
