/*
 * Shows a cancellable dialog listing unfinished promotion progress entries, with a title, a
 * message and two buttons. The factory methods pack all texts and the promo list into the fragment
 * arguments. configureDialog reads them back, hands the list to the presenter and fills a ListView
 * through PromosAdapter. While the dialog is resumed the presenter is attached and started, and it
 * calls back through the UnfinishedPromosView methods to push new items into the adapter or act on
 * a button. Button clicks are routed by view id to the presenter.
 */
package com.raltarel.android.ui.dialog.unfinishedpromos

import android.app.Dialog
import android.content.res.Resources
import android.os.Bundle
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.core.os.bundleOf
import com.raltarel.android.R
import app.instance.InstanceHolder
import app.support.ImageLoader
import com.raltarel.android.model.PromoProgress
import com.raltarel.android.ui.adapter.PromosAdapter
import app.dialog.BaseDialog

class UnfinishedPromosDialog : BaseDialog(), View.OnClickListener, UnfinishedPromosView {

    /**
     * Read by configureDialog when the adapter is built; because it is lateinit, reading it before
     * the injection in onCreate throws UninitializedPropertyAccessException.
     */
    lateinit var imageManager: ImageLoader
    /**
     * Stays null when the dialog has no context at configure time, and then updatePromos does
     * nothing.
     */
    private var adapter: PromosAdapter? = null
    private var okButton: TextView? = null
    private var takePromotionButton: TextView? = null

    private val presenter: UnfinishedPromosPresenter by lazy { UnfinishedPromosPresenter() }

    override fun getLayoutResId() = R.layout.dialog_unfinished_promos

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        InstanceHolder.getInstance().injectUnfinishedPromosDialog(this)
    }

    override fun configureDialog(dialog: Dialog): Dialog {
        val listView = findMainViewById(R.id.dialog_list_view) as ListView

        // A missing argument bundle or list key yields an empty list, so the presenter always
        // receives a non-null list.
        val promos: List<PromoProgress> = arguments?.getParcelableArrayList(ARG_UNFINISHED_PROMOS) ?: emptyList()
        presenter.setPromos(promos)

        adapter = context?.let {
            PromosAdapter(
                it,
                InstanceHolder.getInstance().provideCheckoutRepository(),
                InstanceHolder.getInstance().provideRetryStore(),
                imageManager
            )
        }
        listView.adapter = adapter

        (findMainViewById(R.id.dialog_title) as TextView).text = arguments?.getString(ARG_TITLE)
        (findMainViewById(R.id.dialog_message) as TextView).text = arguments?.getString(ARG_MESSAGE)
        (findMainViewById(R.id.dialog_button) as TextView).text = arguments?.getString(ARG_OK_BUTTON)

        bindButtons()

        return dialog
    }

    private fun bindButtons() {
        okButton = findMainViewById(R.id.dialog_button) as TextView
        takePromotionButton = findMainViewById(R.id.dialog_button_take_promotion) as TextView
        // Lets screen readers focus the take-promotion text view as one unit.
        takePromotionButton?.let { ViewCompat.setScreenReaderFocusable(it, true) }

        takePromotionButton?.setOnClickListener(this)
        okButton?.text = arguments?.getString(ARG_OK_BUTTON)
        okButton?.setOnClickListener(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Removes the click listeners so the torn-down views no longer call back into this dialog;
        // the view fields themselves are kept.
        clearButtonListeners()
    }

    private fun clearButtonListeners() {
        okButton?.setOnClickListener(null)
        takePromotionButton?.setOnClickListener(null)
    }

    override fun updatePromos(promoProgresses: List<PromoProgress>) {
        adapter?.setItems(promoProgresses)
    }

    override fun hideTakePromotionButton() {
        takePromotionButton?.let { onButtonClicked(it) }
    }

    override fun hideOkButton() {
        okButton?.let { onButtonClicked(it) }
    }

    override fun onResume() {
        super.onResume()

        // The presenter is attached on every resume and detached on every pause, so it only
        // reaches the view while the dialog is in the foreground, and start runs again after each
        // return.
        presenter.attachView(this)
        presenter.start()
    }

    override fun onPause() {
        super.onPause()

        presenter.detachView()
    }

    override fun onClick(view: View) {
        // Ids other than the two buttons are ignored.
        when (view.id) {
            R.id.dialog_button -> presenter.onOkClicked()
            R.id.dialog_button_take_promotion -> presenter.onTakePromotionClicked()
        }
    }

    companion object {

        private const val ARG_TITLE = "ARG_TITLE"
        private const val ARG_MESSAGE = "ARG_MESSAGE"
        private const val ARG_OK_BUTTON = "ARG_OK_BUTTON"
        private const val ARG_RESOLVE_KEY = "ARG_RESOLVE_KEY"
        private const val ARG_UNFINISHED_PROMOS = "ARG_UNFINISHED_PROMOS"

        /**
         * Loads the fixed title, body and ignore-button strings and passes them to create together
         * with the key and the list.
         */
        fun createFromResources(
            res: Resources,
            resolveKey: String,
            listOfPromoProgresses: ArrayList<PromoProgress>
        ): UnfinishedPromosDialog {
            val title = res.getString(R.string.Basket_EditBasket_UnfinishedPromotionDialog_Title_COPY)
            val text = res.getString(R.string.Basket_EditBasket_UnfinishedPromotionDialog_Body_COPY)
            val buttonText = res.getString(R.string.Basket_EditBasket_UnfinishedPromotionDialog_IgnoreButton_COPY)
            return create(title, text, buttonText, resolveKey, listOfPromoProgresses)
        }

        fun create(
            title: String,
            message: String,
            button: String,
            resolveKey: String,
            listOfPromoProgresses: ArrayList<PromoProgress>
        ): UnfinishedPromosDialog {
            // Everything goes into the fragment arguments rather than fields, so the framework
            // restores it when the dialog is recreated.
            val bundle = bundleOf(
                ARG_TITLE to title,
                ARG_MESSAGE to message,
                ARG_OK_BUTTON to button,
                ARG_RESOLVE_KEY to resolveKey,
                ARG_UNFINISHED_PROMOS to listOfPromoProgresses
            )

            val dialog = UnfinishedPromosDialog()
            dialog.arguments = bundle
            // The user can dismiss the dialog with the back button.
            dialog.isCancelable = true
            return dialog
        }
    }

}
