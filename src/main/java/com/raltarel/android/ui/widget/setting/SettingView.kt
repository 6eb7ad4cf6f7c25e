package com.raltarel.android.ui.widget.setting

/** What [SettingRowPresenter] tells its row. */
interface SettingView {
    /** The row was clicked. */
    fun onRowClick()
}
