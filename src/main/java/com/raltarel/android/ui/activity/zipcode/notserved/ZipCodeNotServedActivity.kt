/*
 * Shows a screen telling the user their zip code is not served. Builder packs the zip code and
 * country into Intent extras, and onCreate and screenDescriptor read them back under the same
 * keys. onCreate passes the country and the analytics descriptor to support_buttons. The presenter
 * is attached and started on every resume and stopped on every pause. showLocalizedText fills the
 * title and message in the language given by the country rather than the device's.
 */
package com.raltarel.android.ui.activity.zipcode.notserved

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import com.raltarel.android.R
import app.analytics2.AnalyticsTracker
import app.descriptor.ScreenDescriptor
import app.descriptor.ScreenType
import com.raltarel.android.model.Country
import com.raltarel.android.ui.activity.BaseActivity
import com.raltarel.android.common.utils.ResourceUtils
import kotlinx.android.synthetic.main.activity_zipcode_not_served.*
import java.util.Locale

class ZipCodeNotServedActivity : BaseActivity(), ZipCodeNotServedView {

    companion object {
        fun createBuilder(context: Context): Builder {
            return Builder(context)
        }
    }

    /**
     * Stays null when the Intent carried no country, and then onCreate skips
     * support_buttons.country and showLocalizedText does nothing.
     */
    private var country: Country? = null

    val presenter by lazy { ZipCodeNotServedPresenter() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The key must match the one Builder.build writes; a missing extra yields null here.
        country = intent?.getSerializableExtra("extra_country") as Country?
        country?.apply {
            support_buttons.country = toString()
        }

        // screenDescriptor is a getter, so each access rebuilds the descriptor from the current
        // Intent.
        support_buttons.setScreenDescriptor(screenDescriptor)
        support_buttons.show()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // The view is attached again before each start, because onPause stops the presenter on
        // every pause.
        presenter.attachView(this)
        presenter.start()
    }

    override fun onPause() {
        super.onPause()
        presenter.stop()
    }

    override fun showLocalizedText() {
        country?.apply {
            // The text of Country.toString is used as the language code, so the strings are looked
            // up in that language's resources.
            val locale = Locale(toString())
            val strings = ResourceUtils.getResourcesFromLocale(
                this@ZipCodeNotServedActivity,
                locale,
                R.string.Frontdoor_LeadlistIntro_Header_Title_COPY,
                R.string.Frontdoor_LeadlistIntro_Header_Subtitle_COPY
            )
            // The lookup is keyed by the same resource ids passed to getResourcesFromLocale above.
            not_served_title.text = strings.get(R.string.Frontdoor_LeadlistIntro_Header_Title_COPY)
            not_served_message1.text = strings.get(R.string.Frontdoor_LeadlistIntro_Header_Subtitle_COPY)
        }
    }

    override val screenDescriptor: ScreenDescriptor get() {
        // Null when Builder.withZipCode was never called; that null is passed to putParam as it
        // is.
        val zipcode = intent.getStringExtra("extra_zipcode")
        return AnalyticsTracker.EventBuilder(ScreenType.ZIPCODE_NOTSERVED)
            .putParam("zipcode", zipcode)
            .buildScreen()
    }

    override val layoutResId = R.layout.activity_zipcode_not_served

    /**
     * Both setters are optional and return the Builder for chaining; build writes the fields even
     * when they are unset, so readers must handle null extras.
     */
    class Builder(private val context: Context) {

        private var zipCode: String? = null

        private var country: Country? = null

        fun withZipCode(zipCode: String): Builder {
            this.zipCode = zipCode
            return this
        }

        fun withCountry(country: Country): Builder {
            this.country = country
            return this
        }

        fun build(): Intent {
            val intent = Intent(context, ZipCodeNotServedActivity::class.java)
            intent.putExtra("extra_zipcode", zipCode)
            intent.putExtra("extra_country", country)
            return intent
        }
    }
}
