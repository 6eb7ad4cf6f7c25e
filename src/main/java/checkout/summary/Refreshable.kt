/*
 * Declares a single no-argument refresh contract for implementing classes.
 */
package checkout.summary

interface Refreshable {

    fun refresh()
}
