package com.raltarel.android.ui.fragment.checkout.bank

import android.content.Intent
import com.raltarel.android.R
import app.descriptor.ScreenDescriptor
import com.raltarel.android.ui.activity.BaseActivity

class BankSelectionActivity : BaseActivity() {
    override val layoutResId = R.layout.activity_bank_selection
    override val screenDescriptor: ScreenDescriptor? = null

    override fun onActivityResult(requestCode : Int, resultCode : Int, data : Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when(requestCode) {
            // Result of the direct debit settings opened from the bank list, passed on to the caller
            3 -> {
                // Passes the settings screen's result code and data on unchanged, then closes, so
                // the caller gets that outcome instead of a bank choice.
                setResult(resultCode, data)
                finish()
            }
        }
    }
}
