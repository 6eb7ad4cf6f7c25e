/*
 * Shows the impressum, with its title and description in the language of a country passed in the
 * intent when one is given. IntentBuilder stores a source string and a Country under extra keys
 * that screenDescriptor and onCreate read back. With a country, both texts are loaded for a Locale
 * built from that country and replace the layout's texts; without one, the layout's own texts
 * stay. Only after that does onCreate take the header's current text as the static title for
 * AppBarTitleHeader.
 */
package com.raltarel.android.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.google.android.material.appbar.AppBarLayout
import com.raltarel.android.R
import app.activity.AppBarTitleHeader
import app.analytics2.AnalyticsTracker
import app.descriptor.ScreenDescriptor
import app.descriptor.ScreenType
import app.resources.ToolbarListener
import com.raltarel.android.common.utils.ResourceUtils
import com.raltarel.android.model.Country
import java.util.Locale

class ImpressumActivity : BaseActivity() {
  companion object {
    fun newBuilder(context: Context): ImpressumActivity.IntentBuilder = IntentBuilder(context)
  }

  class IntentBuilder(private val context: Context) {
    /**
     * Both are optional; build writes null extras when they are unset.
     */
    private var from: String? = null
    private var country: Country? = null

    fun setFrom(from: String): IntentBuilder {
      this.from = from
      return this
    }

    fun setCountry(country: Country): IntentBuilder {
      this.country = country
      return this
    }

    fun build(): Intent {
      val intent = Intent(context, ImpressumActivity::class.java)
      intent.putExtra("extra_from", from)
      intent.putExtra("extra_country", country)
      return intent
    }
  }

  lateinit var toolbarListener: ToolbarListener

  override val layoutResId: Int = R.layout.activity_impressum

  /**
   * The "from" value becomes a screen parameter, and it is null when setFrom was never called.
   */
  override val screenDescriptor: ScreenDescriptor?
    get() = AnalyticsTracker.EventBuilder(ScreenType.IMPRESSUM)
                  .putParam("from", intent.getStringExtra("extra_from"))
                  .buildScreen()

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // Uses the same key as build, and gives null when no country was set.
    val country = intent.getSerializableExtra("extra_country")

    if (country != null) {
      // Fetches both strings for the country's locale and returns them keyed by the same resource
      // ids used below.
      val impressum = ResourceUtils.getResourcesFromLocale(this,
              Locale(country.toString()),
              R.string.UserMenu_AboutPicnic_ImpressumLink_Title_COPY,
              R.string.UserMenu_Impressum_Section1_Title_COPY)

      findViewById<TextView>(R.id.header_title).text = impressum[R.string.UserMenu_AboutPicnic_ImpressumLink_Title_COPY]
      findViewById<TextView>(R.id.impressum_description).text = impressum[R.string.UserMenu_Impressum_Section1_Title_COPY]
    }

    val headerTitle: TextView = findViewById<TextView>(R.id.header_title)

    // This must run after the localized text above is set, or the static title would be the
    // layout's default text.
    val staticTitle = headerTitle.text.toString()
    val fakeTitle: TextView = findViewById<TextView>(R.id.fake_title)
    toolbarListener = AppBarTitleHeader(staticTitle, headerTitle, fakeTitle)
    val barLayout = findViewById<AppBarLayout>(R.id.app_bar_layout)
    barLayout.addOnOffsetChangedListener(toolbarListener)
  }

}
