package com.raltarel.android.ui.widget.setting

/** Passes a setting row's clicks back to the row while it is attached. */
class SettingRowPresenter {
    private var view: SettingView? = null

    fun attach(view: SettingView) {
        this.view = view
    }

    fun detach() {
        view = null
    }

    fun onRowClick() {
        view?.onRowClick()
    }
}
