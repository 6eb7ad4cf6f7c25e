package app.issues

/**
 * Told when the user taps an order line that carries a delivery issue, so the screen can show the
 * issue details (the delivery detail screen scrolls to its unavailable-items section).
 */
interface IssueListener {
    fun onShowDetails()
}
