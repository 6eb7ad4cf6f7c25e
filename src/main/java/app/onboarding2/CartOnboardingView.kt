/*
 * Callbacks the onboarding presenter invokes to move between pages, toggle the next button and
 * show messages.
 */
package app.onboarding2

import app.descriptor.ScreenDescriptor

interface CartOnboardingView {
    fun showNextButton()
    fun hideNextButton()
    fun onLastPage()
    fun onPageShown(position: Int)
    fun goToPage(position: Int)
    fun showMessage(message: String)
    val analyticsContext: ScreenDescriptor
    fun onPageHidden(position: Int)
}
