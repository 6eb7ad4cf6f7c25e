/*
 * A row of phone, email and WhatsApp buttons, with an optional title and subtitle, whose clicks go
 * to ContactPresenter. The presenter answers through the ContactView callbacks, and each callback
 * is handed to ContactErrorDialogs. Construction picks the layout from XML attributes, inflates
 * it, injects the tracker and contact-info dependencies, then wires the buttons. The presenter is
 * attached while the window is visible, and country reads and writes its customerKey.
 */
package com.raltarel.android.ui.widget.contact

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import app.analytics2.AnalyticsTracker
import app.cart4.ContactInfoProvider
import app.contact.ContactErrorDialogs
import app.contact.ContactPresenter
import app.contact.ContactView
import app.delivery.WhatsAppHelper
import app.descriptor.ScreenDescriptor
import app.instance.InstanceHolder
import com.raltarel.android.R
import javax.inject.Inject

class ContactButtonsView(
    context: Context,
    attrs: AttributeSet?
) : LinearLayout(context, attrs), ContactView, View.OnClickListener {

    private lateinit var titleView: TextView
    private lateinit var subtitleView: TextView
    private var showTitle = true
    private lateinit var whatsappIcon: ImageButton

    /**
     * Receives every presenter callback. openWhatsApp is routed to dialPhone.
     */
    private val contactLauncher: ContactErrorDialogs = ContactErrorDialogs(context, resources)

    @set:Inject
    lateinit var analyticsHelper: AnalyticsTracker

    @set:Inject
    lateinit var csContactInformationInteractor: ContactInfoProvider

    private val presenter: ContactPresenter by lazy {
        ContactPresenter(analyticsHelper, csContactInformationInteractor)
    }

    init {
        initFromAttributes(attrs)
    }

    override fun sendEmail(fromEmail: String, toEmail: String) {
        contactLauncher.showEmailErrorDialog(fromEmail, toEmail)
    }

    override fun openWhatsApp(phone: String) {
        contactLauncher.dialPhone(phone)
    }

    override fun callPhone(phone: String) {
        contactLauncher.showCallErrorDialog(phone)
    }

    private fun initFromAttributes(attrs: AttributeSet?) {
        // The full layout is the default; the small one is used only when the first styleable flag
        // is true.
        var resource = R.layout.view_contact_picnic
        if (attrs != null) {
            context.theme.obtainStyledAttributes(attrs, R.styleable.ContactButtonsView, 0, 0).run {
                try {
                    // The attributes are read by index: 0 is the small-layout flag (default false)
                    // and 1 is the title flag (default true).
                    val useSmallLayout = getBoolean(0, false)
                    showTitle = getBoolean(1, true)

                    if (useSmallLayout) {
                        resource = R.layout.view_contact_picnic_small_version
                    }
                } finally {
                    // The finally block makes sure the TypedArray is recycled even if a read
                    // throws.
                    recycle()
                }
            }
        }

        inflate(context, resource, this)
        // Injection runs after inflation but before anything can reach the presenter through a
        // click or window visibility.
        InstanceHolder.getInstance().injectContactButtonsView(this)
        titleView = findViewById(R.id.txt_title)
        subtitleView = findViewById(R.id.txt_subtitle)
        findViewById<View>(R.id.phone).setOnClickListener(this)
        findViewById<View>(R.id.email).setOnClickListener(this)

        if (!showTitle) {
            titleView.visibility = View.GONE
            subtitleView.visibility = View.GONE
        }

        whatsappIcon = findViewById(R.id.whatsapp)
        whatsappIcon.setOnClickListener(this)
        // When WhatsApp is not installed the button is hidden, although it keeps its click
        // listener.
        val isInstalled = WhatsAppHelper.isWhatsAppInstalled(context)
        whatsappIcon.visibility = if (isInstalled) View.VISIBLE else View.GONE
    }

    override fun onClick(v: View?) {
        // A null view or an unrecognised id is ignored.
        when (v?.id) {
            R.id.phone -> presenter.callPhone()
            R.id.email -> presenter.sendEmail()
            R.id.whatsapp -> presenter.openWhatsApp()
        }
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        // Attaches when the window is visible and detaches otherwise, so presenter callbacks reach
        // only a visible view.
        if (visibility == VISIBLE) {
            presenter.attachView(this)
        } else {
            presenter.detach()
        }
    }

    /** The country whose customer service the buttons reach for someone not signed in. */
    var country: String?
        get() = presenter.customerKey
        set(value) {
            presenter.customerKey = value
        }

    fun show() {
        // Only changes visibility; attaching the presenter happens through
        // onWindowVisibilityChanged.
        visibility = VISIBLE
    }

    fun setScreenDescriptor(screenDescriptor: ScreenDescriptor) {
        presenter.setTrackingSource(screenDescriptor)
    }
}
