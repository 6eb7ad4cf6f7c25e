/*
 * Runs a checkout screen where the user types a voucher code and submits it to a presenter built
 * around the checkout manager. The presenter then drives the screen back through the view
 * callbacks: it can show an error, enable or disable the input, fill in the code, or return a
 * result. The presenter is attached and started in every onStart and stopped in onStop. A result
 * goes back to the calling screen as RESULT_OK with the code in the "code" extra, and every exit
 * plays the same slide transition.
 */
package com.raltarel.android.ui.fragment.checkout.vouchercode

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import com.google.android.material.textfield.TextInputLayout
import com.raltarel.android.R
import app.descriptor.ScreenDescriptor
import app.instance.InstanceHolder
import com.raltarel.android.ui.activity.BaseActivity
import com.raltarel.android.utils.ErrorViewHelper

class VoucherCodeActivity : BaseActivity(), VoucherCodeView {
    /**
     * Built lazily, so it is first created either by the onStart call or by a click, whichever
     * comes first.
     */
    val presenter by lazy {
        VoucherCodePresenter(InstanceHolder.getInstance().provideCheckoutManager())
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        findViewById<FrameLayout>(R.id.btn_submit_code).setOnClickListener {
            val vouchierCodeInputLayout = findViewById<TextInputLayout>(R.id.input_voucher_code)
            presenter.submitCode(vouchierCodeInputLayout.editText?.text.toString())
        }

        val vouchierCodeInputLayout = findViewById<TextInputLayout>(R.id.input_voucher_code)
        // isAllCaps only changes how the text is displayed, so the string read on submit keeps the
        // case the user actually typed.
        vouchierCodeInputLayout.editText?.isAllCaps = true
    }

    override fun setupToolbar() {
        super.setupToolbar()
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        if (id == android.R.id.home) {
            // The keyboard is hidden before finishing so it does not stay open over the previous
            // screen.
            getSystemService(InputMethodManager::class.java).hideSoftInputFromWindow(window.decorView.windowToken, 0)
            finish()
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onStart() {
        super.onStart()
        // The view is attached before start on every onStart, so the presenter already has a view
        // when it starts.
        presenter.attachView(this)
        presenter.start()
    }

    override fun onStop() {
        super.onStop()
        presenter.stop()
    }

    /**
     * The null value means this screen provides no ScreenDescriptor.
     */
    override val screenDescriptor: ScreenDescriptor?
        get() = null

    override val layoutResId: Int
        get() = R.layout.activity_voucher_code

    override fun showInvalidCodeError() {
        ErrorViewHelper.showError(
                findViewById<TextInputLayout>(R.id.input_voucher_code),
                getString(R.string.Checkout_EnterCoupon_CouponInputField_HelperInvalid_COPY), true
        )
    }

    override fun setVoucherCode(code: String) {
        findViewById<TextInputLayout>(R.id.input_voucher_code).editText?.setText(code)
    }

    override fun enableInput() {
        findViewById<TextInputLayout>(R.id.input_voucher_code).isEnabled = true
    }

    override fun disableInput() {
        findViewById<TextInputLayout>(R.id.input_voucher_code).isEnabled = false
    }

    override fun returnResult(code: String?) {
        val intent = Intent()
        // The code may be null, and it is stored under the "code" key that the calling screen
        // reads.
        intent.putExtra("code", code)
        setResult(RESULT_OK, intent)
        closeScreen()
    }

    override fun closeScreen() {
        finish()
    }

    /**
     * All exits go through here (the up button, closeScreen and returnResult), so each of them
     * plays the slide-out animation.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(
            R.anim.partial_slide_in_left,
            R.anim.slide_out_right
        )
    }
}
