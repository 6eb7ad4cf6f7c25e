/*
 * Shows consent rows in a list adapter and passes the adapter's screen descriptor, display mode
 * and callback to every row. onCreateViewHolder gives these three values to each holder once.
 * onBindViewHolder looks up the Consent at the position, and the holder pushes the values and the
 * consent into the row's ConsentView.
 */
package app.adapters

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.descriptor.ScreenDescriptor
import app.list.BaseListAdapter
import com.raltarel.android.R
import com.raltarel.android.model.Consent
import com.raltarel.android.ui.activity.gdpr.settings.PrivacySettingsFragment
import com.raltarel.android.ui.widget.consent.ConsentView
import extensions.inflateView

class ConsentAdapter(
    private val screenDescriptor: ScreenDescriptor,
    private val displayMode: PrivacySettingsFragment.DisplayMode,
    private val onConsentDecisionChange: (Consent) -> Unit
) : BaseListAdapter<Consent, ConsentAdapter.ConsentViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ConsentViewHolder {
        val itemView = parent.inflateView(R.layout.row_subscribable, false)
        return ConsentViewHolder(itemView, screenDescriptor, displayMode, onConsentDecisionChange)
    }

    override fun onBindViewHolder(holder: ConsentViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    class ConsentViewHolder(
        itemView: View,
        private val screenDescriptor: ScreenDescriptor,
        private val displayMode: PrivacySettingsFragment.DisplayMode,
        private val onConsentDecisionChange: (consent: Consent) -> Unit
    ) : RecyclerView.ViewHolder(itemView) {

        /**
         * The configuration is reapplied on every bind, recycled holders included, and setConsent
         * runs last, after the descriptor, display mode and callback are in place.
         */
        fun bind(consent: Consent) {
            (itemView as ConsentView).apply {
                setScreenDescriptor(this@ConsentViewHolder.screenDescriptor)
                setDisplayMode(this@ConsentViewHolder.displayMode)
                // The qualified this selects the holder's callback, because inside apply an
                // unqualified name would resolve to the ConsentView's own property first.
                this.onConsentDecisionChange = this@ConsentViewHolder.onConsentDecisionChange
                setConsent(consent)
            }
        }
    }
}
