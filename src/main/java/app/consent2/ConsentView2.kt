/*
 * Receives the presenter's commands for a consent's title, body text and granted or dissent
 * actions.
 */
package app.consent2

import com.raltarel.android.model.Consent

interface ConsentView2 {
    fun hideDissentTitle()
    fun showConsent(consent: Consent)
    fun setText(text: String)
    fun setTitle(title: String?)
    fun showDissentActions()
    fun showActions()
    fun hideTitle()
}
