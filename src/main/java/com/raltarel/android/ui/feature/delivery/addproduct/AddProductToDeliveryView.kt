/*
 * Custom layout that hosts the add-to-delivery card and carries out the presenter's display and
 * navigation requests. On construction it is injected, inflated and attached to its presenter.
 * bind hands the presenter a Delivery and ScreenDescriptor and asks it to refresh. Window
 * visibility changes attach or detach the presenter, so it only updates the view while the view is
 * shown.
 */
package com.raltarel.android.ui.feature.delivery.addproduct

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.raltarel.android.R
import com.raltarel.android.model.Delivery
import app.delivery.AppUtils
import app.delivery.DateFormatter
import app.descriptor.ScreenDescriptor
import extensions.inflateView
import app.instance.InstanceHolder
import javax.inject.Inject
import kotlinx.android.synthetic.main.view_add_product_to_delivery.view.*
import app.support.DeepLinkRouter

open class AddProductToDeliveryView
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ConstraintLayout(context, attrs, defStyleAttr),
    AddProductToDeliveryViewContract {

    @Inject lateinit var formatter: DateFormatter
    @Inject lateinit var navigationManager: DeepLinkRouter

    // Built lazily from the instance holder on first use. In edit mode the first use is a button
    // tap.
    protected val presenter: AddProductToDeliveryPresenter by lazy {
        val component = InstanceHolder.getInstance()
        AddProductToDeliveryPresenter(
            component.provideDispatchers(),
            component.provideCartProvider(),
            component.provideSessionStore(),
            component.provideImageLoader()
        )
    }
    init {
        // Injection runs first, so formatter and navigationManager are set before the presenter
        // can call back into the view.
        InstanceHolder.getInstance().injectAddProductToDeliveryView(this)
        inflateView(R.layout.view_add_product_to_delivery, true)
        if (!isInEditMode) {
            presenter.setView(this)
        }

        addProductButton.setOnClickListener { presenter.onButtonClicked() }
    }

    // delivery must be set before updateView, which reads it.
    fun bind(delivery: Delivery, screenDescriptor: ScreenDescriptor) {
        presenter.delivery = delivery
        presenter.screenDescriptor = screenDescriptor
        presenter.updateView()
    }

    override fun hideDescription() {
        txt_description.visibility = View.GONE
    }

    override fun openNextScreen() {
        navigationManager.openHome(context)
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        if (visibility == View.VISIBLE) {
            presenter.setView(this)
        } else {
            // While the window is hidden the view is detached, so updateView does nothing until
            // the view is visible again.
            presenter.detach()
        }
    }

    override fun setButtonActionText(textResId: Int) {
        addProductButton.setText(textResId)
    }

    // One cut-off string supplies both the weekday and the time placed in the title string. The
    // text is made visible again because hideDescription sets it GONE.
    override fun setDescription(cutOffTime: String) {
        val formattedCutOffDay = formatter.formatWeekday(context, cutOffTime)
        val formattedCutOffTime = AppUtils.DateUtils2.formatTimeString(cutOffTime)
        txt_description.text = context.getString(
                R.string.Basket_EmptyBasket_OrderSection_Title_COPY,
                formattedCutOffDay,
                formattedCutOffTime
            )
        txt_description.visibility = View.VISIBLE
    }

    override fun setImage(imageResId: Int) {
        bannerImageView.setImageResource(imageResId)
    }
}
