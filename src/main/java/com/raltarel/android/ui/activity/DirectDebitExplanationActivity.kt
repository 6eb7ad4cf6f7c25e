/*
 * Explains direct debit during checkout, using one of two sets of texts chosen by a boolean intent
 * extra. IntentBuilder writes that extra and onCreate reads it under the shared
 * EXTRA_IS_NEW_BANK_ACCOUNT key. onCreate sends app bar offset changes to an AppBarTitleHeader,
 * fills three text views from string resources with one phrase of the second text in bold, and
 * then shows the contact buttons tagged with this screen's descriptor.
 */
package com.raltarel.android.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.widget.TextView
import com.google.android.material.appbar.AppBarLayout
import com.raltarel.android.R
import app.activity.AppBarTitleHeader
import app.analytics2.AnalyticsTracker
import app.delivery.ErrorReporter
import app.descriptor.ScreenDescriptor
import app.descriptor.ScreenType
import app.resources.ToolbarListener
import com.raltarel.android.ui.widget.contact.ContactButtonsView

class DirectDebitExplanationActivity : BaseActivity() {
  /**
   * Assigned in onCreate; reading it earlier throws UninitializedPropertyAccessException.
   */
  lateinit var toolbarListener: ToolbarListener

  override val layoutResId: Int = R.layout.activity_direct_debit_explanation

  override val screenDescriptor: ScreenDescriptor
    get() = AnalyticsTracker.EventBuilder(ScreenType.CHECKOUT_PAYMENT_METHOD_DETAILS).buildScreen()

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    val staticTitle = getString(R.string.Checkout_DirectDebitByDefaultInfo_Header_Title_COPY)
    val headerTitleView = findViewById<TextView>(R.id.header_title)
    val fakeTitleView = findViewById<TextView>(R.id.fake_title)
    // The title comes from a resource here, not from the layout, and goes to the header together
    // with both title views.
    toolbarListener = AppBarTitleHeader(staticTitle, headerTitleView, fakeTitleView)

    val barLayout = findViewById<AppBarLayout>(R.id.app_bar_layout)
    barLayout.addOnOffsetChangedListener(toolbarListener)

    val intent = getIntent()
    val extras = intent.extras
    // Missing extras are only reported, and the screen still opens with the direct-debit texts.
    if (intent.extras == null) {
      ErrorReporter.reportException(IllegalStateException("Extras must not be null"))
    }

    // A missing bundle or key counts as false.
    val isNewBankAccount = extras?.getBoolean(EXTRA_IS_NEW_BANK_ACCOUNT) ?: false

    // True selects the IdealSection strings and false the DirectDebitSection strings; both
    // branches fill the same three views in the same way.
    if (isNewBankAccount) {
      val section1Content = resources.getText(R.string.Checkout_DirectDebitByDefaultInfo_IdealSection1_Body_COPY)
      val section2ContentPlain = resources.getText(R.string.Checkout_DirectDebitByDefaultInfo_IdealSection2_Body_COPY)
      // The placeholder resource must be plain text, because the String cast throws on styled
      // text.
      val section2BoldedText = resources.getText(R.string.Checkout_DirectDebitByDefaultInfo_IdealSection_Placeholder_COPY)
              as String
      val section3Content = resources.getText(R.string.Checkout_DirectDebitByDefaultInfo_IdealSection3_Body_COPY)
      val section2Content = SpannableString(section2ContentPlain)
      // The placeholder must occur inside the body; for example, body "Pay by X today" with
      // placeholder "X" gives start 7 and end 8, so only X becomes bold.
      val start = section2ContentPlain.indexOf(section2BoldedText)
      val end = start + section2BoldedText.length

      // With EXCLUSIVE_EXCLUSIVE, text inserted at either edge of the span is not made bold.
      section2Content.setSpan(StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

      findViewById<TextView>(R.id.txt_explanation1).text = section1Content
      findViewById<TextView>(R.id.txt_explanation2).text = section2Content
      findViewById<TextView>(R.id.txt_explanation3).text = section3Content
    } else {
      val section1Content = resources.getText(R.string.Checkout_DirectDebitByDefaultInfo_DirectDebitSection1_Body_COPY)
      val section2ContentPlain = resources
              .getText(R.string.Checkout_DirectDebitByDefaultInfo_DirectDebitSection2_Body_COPY)
      val section2BoldedText = resources.getText(R.string.Checkout_DirectDebitByDefaultInfo_DirectDebitSection_Placeholder_COPY)
              as String
      val section3Content = resources.getText(R.string.Checkout_DirectDebitByDefaultInfo_DirectDebitSection3_Body_COPY)
      val section2Content = SpannableString(section2ContentPlain)
      val start = section2ContentPlain.indexOf(section2BoldedText)
      val end = start + section2BoldedText.length

      section2Content.setSpan(StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
      findViewById<TextView>(R.id.txt_explanation1).text = section1Content
      findViewById<TextView>(R.id.txt_explanation2).text = section2Content
      findViewById<TextView>(R.id.txt_explanation3).text = section3Content

    }
    findViewById<ContactButtonsView>(R.id.contact_buttons).show()
    // Reading screenDescriptor here builds a new descriptor with the same screen type used for
    // analytics.
    findViewById<ContactButtonsView>(R.id.contact_buttons).setScreenDescriptor(screenDescriptor)
  }

  class IntentBuilder(private val context: Context) {
    /**
     * Defaults to false, so build() without setNewBankAccount selects the direct-debit texts.
     */
    private var newBankAccount: Boolean? = false

    fun setNewBankAccount(newBankAccount: Boolean): IntentBuilder {
      this.newBankAccount = newBankAccount
      return this
    }

    fun build(): Intent {
      val intent = Intent(context, DirectDebitExplanationActivity::class.java).apply {
        putExtra(EXTRA_IS_NEW_BANK_ACCOUNT, newBankAccount)
      }
      return intent
    }

  }

  companion object {
    fun newBuilder(context: Context): IntentBuilder {
      return IntentBuilder(context)
    }

    /**
     * Internal so that the builder and onCreate use the same key.
     */
    internal val EXTRA_IS_NEW_BANK_ACCOUNT = "is_new_bank_account"
  }

}
