package profile.editor

interface EditActionHandler {
    fun showTitle(title: String)

    fun showSubtitle(subtitle: String)

    /**
     * saveLabel is nullable, so implementations must handle a call without one.
     */
    fun setLabels(startingValue: String, saveLabel: String?)

    fun onSaveClicked()

    fun onCancelClicked()
}
