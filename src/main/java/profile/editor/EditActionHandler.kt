package profile.editor

interface EditActionHandler {
    fun showTitle(title: String)

    fun showSubtitle(subtitle: String)

    fun showHint(hint: String)

    /**
     * startingValue is nullable, so implementations must handle a field with no initial value.
     */
    fun setLabels(startingValue: String?, saveLabel: String)

    fun onSaveClicked()

    fun onCancelClicked()
}
