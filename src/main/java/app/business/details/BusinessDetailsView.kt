package app.business.details

interface BusinessDetailsView {
    fun setSector(sector: String?)
    fun setEmployeeCount(employeeCount: Int?)
    /**
     * Shown when a save has neither a sector nor an employee count.
     */
    fun showMissingDetailsError()
    fun hideProgress()
    fun showProgress()
    fun onBusinessDetailsSaved()
    /**
     * Shown when the backend refuses or cannot take the save.
     */
    fun showSaveError()
}
