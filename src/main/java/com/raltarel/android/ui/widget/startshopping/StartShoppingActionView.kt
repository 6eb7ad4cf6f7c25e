/*
 * A button themed with the secondary button style that sends clicks to a presenter and passes the
 * presenter's start-shopping callback on to a settable lambda. The presenter is attached while the
 * window is visible and detached otherwise.
 */
package com.raltarel.android.ui.widget.startshopping

import android.content.Context
import android.util.AttributeSet
import android.view.ContextThemeWrapper
import android.view.View
import android.widget.Button
import com.raltarel.android.R
import app.instance.InstanceHolder
import app.descriptor.ScreenDescriptor
import shopping.StartShoppingCallback
import shopping.StartShoppingPresenter

class StartShoppingActionView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : Button(
    ContextThemeWrapper(
        context,
        R.style.SecondaryButton
    ), attrs, defStyle
), StartShoppingCallback {

    /**
     * Created on first use, such as the first window visibility change, click or screen descriptor
     * call.
     */
    private val presenter by lazy { StartShoppingPresenter(InstanceHolder.instance.get()) }

    /**
     * Defaults to a no-op, so a callback that arrives before this is assigned does nothing.
     */
    var onStartShoppingClickListener: () -> Unit = {}

    init {
        setupView()
    }

    override fun onStartShoppingClicked() {
        onStartShoppingClickListener()
    }

    fun setupView() {
        setOnClickListener {
            presenter.onClick()
        }
        setText(context.getText(R.string.UserMenu_AboutPicnic_StoreButton_Title_COPY))
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        when {
            // INVISIBLE and GONE both detach.
            visibility == View.VISIBLE -> presenter.attachView(this)
            else -> presenter.detachView()
        }
    }

    fun setScreenDescriptor(screenDescriptor: ScreenDescriptor) {
        presenter.setScreenDescriptor(screenDescriptor)
    }
}
