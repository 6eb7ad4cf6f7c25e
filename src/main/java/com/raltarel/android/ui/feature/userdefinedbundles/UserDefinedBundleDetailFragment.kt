/*
 * Shows one user-defined bundle in one of three modes (creating a new bundle, editing one, or
 * viewing it) and turns the screen's clicks into calls on a shared UserDefinedBundleViewModel. The
 * view model's LiveData streams (articles, image id, name, analytics event, one-shot events and
 * request state) drive the view, while the current Mode decides which controls are visible and
 * what the single action button does. The mode is chosen when the view is created, from the
 * remembered mode or from whether the view model already has a bundle id. Saving, deleting,
 * picking a photo and adding to the basket all go through the view model, and its request state
 * switches between loading, success and error.
 */
package com.raltarel.android.ui.feature.userdefinedbundles

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.raltarel.android.R
import app.instance.InstanceHolder
import com.raltarel.android.error.ErrorDialogs
import com.raltarel.android.image.ImageLoader
import com.raltarel.android.model.listitems.ListItem
import recycler.DelegateAdapter
import com.raltarel.android.ui.adapter.delegate.ArticleItemClickListener
import app.dialog.BaseDialog
import app.dialog.ConfirmationDialog
import com.raltarel.android.ui.feature.userdefinedbundles.photo.UserDefinedBundlePhotoActivity
import com.raltarel.android.ui.fragment.BaseFragment
import com.raltarel.android.ui.module.ModuleContentFragment
import com.raltarel.android.ui.widget.DrawableHintEditText
import com.raltarel.android.ui.widget.recycler.SeparatorItemDecoration
import com.raltarel.android.ui.widget.orderline.article.OrderlineArticleListener
import com.raltarel.android.common.util.ActivityUtils
import viewmodel.ResultStatus
import viewmodel.ViewModelFactory
import javax.inject.Inject

/**
 * Fragment hosting the bundle detail screen; it also acts as the dialog click listener for the
 * delete confirmation and as the article listener for the list delegate.
 */
class UserDefinedBundleDetailFragment : BaseFragment(), ModuleContentFragment, BaseDialog.IOnDialogClickListener, OrderlineArticleListener{

    /**
     * Filled by the inject call in onCreate, which must run before the view model is requested
     * from this factory.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    /**
     * Held in a field rather than tied to the view, so the same adapter and its items carry over
     * when the view is recreated and are attached to the new RecyclerView.
     */
    private var articleAdapter: DelegateAdapter<ListItem>? = null
    /**
     * Created on first use; only the add-to-basket animation in showIntro uses it.
     */
    private val component by lazy {
        ImageLoader()
    }
    /**
     * Null until one of the mode setters runs; a later onViewCreated reuses it to restore the
     * previous mode instead of deriving it again.
     */
    private var currentMode: Mode? = null
    private lateinit var bundleViewModel: UserDefinedBundleViewModel

    /**
     * Lazy because getString needs the fragment to be attached; one dialog instance is built and
     * reused for every delete click.
     */
    private val deleteDialog by lazy {
        ConfirmationDialog.Factory.newInstance(
            getString(R.string.UserDefinedBundle_EditBundle_DeleteBundleDialog_Title_COPY),
            getString(R.string.UserDefinedBundle_EditBundle_DeleteBundleDialog_Body_COPY),
                getString(R.string.UserDefinedBundle_EditBundle_DeleteBundleDialog_ConfirmButton_COPY),
                getString(R.string.UserDefinedBundle_EditBundle_DeleteBundleDialog_CancelButton_COPY),
                null)
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_user_defined_bundle_detail
    }

    /**
     * Injection comes first because viewModelFactory is needed to build the view model on the next
     * lines.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        InstanceHolder.getInstance().inject(this)
        // With a parent fragment the view model is scoped to that parent, so sibling fragments
        // under it share the same bundle state; without one it is scoped to this fragment.
        val bundleFWithParentFragment = parentFragment
        if (bundleFWithParentFragment != null) {
            bundleViewModel = ViewModelProviders.of(bundleFWithParentFragment, viewModelFactory)[UserDefinedBundleViewModel::class.java]
        }
        if (bundleFWithParentFragment == null) {
            bundleViewModel = ViewModelProviders.of(this, viewModelFactory)[UserDefinedBundleViewModel::class.java]
        }
        // Observed with the fragment as owner and copies the name into the edit field, so the
        // field is filled even in edition mode, where txt_bundle_name is hidden.
        bundleViewModel.bundleName.observe(this, Observer { name ->
            requireView().findViewById<DrawableHintEditText>(R.id.et_bundle_name).setText(name)
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter must be attached and the listeners set before the observers below deliver
        // their first values.
        setupArticleList()
        setupClickListeners()
        when (currentMode) {
            UserDefinedBundleDetailFragment.Mode.CREATION -> setCreationMode()
            UserDefinedBundleDetailFragment.Mode.EDITION -> setEditionMode()
            UserDefinedBundleDetailFragment.Mode.SHOW -> setShowMode()
            else -> {
                if (bundleViewModel.bundleId == null) {
                    setCreationMode()
                } else {
                    setShowMode()
                }
            }
        }
        val articleList = bundleViewModel.articles
        // Each article list goes through showArticles, which picks the layout for the mode and the
        // list size.
        articleList.observe(viewLifecycleOwner, Observer { articles ->
            showArticles(articles)
        })
        bundleViewModel.imageId.observe(viewLifecycleOwner, Observer {
            updatePhoto(it)
        })
        bundleViewModel.bundleName.observe(viewLifecycleOwner, Observer {
            // Null or empty names are skipped so an existing header title is not cleared.
            if (!it.isNullOrEmpty()) {
                val text = requireView().findViewById<TextView>(R.id.txt_bundle_name)
                text.text = it
            }
        })
        // Hands the event to the article click delegate and rebinds every row so the rows already
        // shown pick it up.
        bundleViewModel.analyticsEvent.observe(viewLifecycleOwner, Observer { event ->
            val clickListener = articleAdapter?.getDelegate(ArticleItemClickListener.viewType) as ArticleItemClickListener?
            clickListener?.setAnalyticsEvent(event)
            articleAdapter?.notifyDataSetChanged()
        })
        bundleViewModel.events.observe(viewLifecycleOwner, Observer {
            handleEvent(it)
        })
        bundleViewModel.requestState.observe(viewLifecycleOwner, Observer {
            handleState(it.status)
        })
        requireView().findViewById<DrawableHintEditText>(R.id.et_bundle_name).setRawInputType(1)
        requireView().findViewById<DrawableHintEditText>(R.id.et_bundle_name)
            .setOnFocusClearedListener(object : DrawableHintEditText.OnFocusClearedListener {
                // In creation mode, when the name field loses focus and there are no articles, the
                // empty-state image and action button are toggled to match whether a name was
                // typed.
                override fun onFocusCleared() {
                    if (currentMode == UserDefinedBundleDetailFragment.Mode.CREATION) {
                        val adapter = articleAdapter
                        if (adapter == null || adapter.isEmpty()) {
                            updateEmptyState()
                        }
                    }
                }
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        // 15 is the request code passed to startActivityForResult by the photo click handler.
        // Results for it never reach super; a cancel, a missing intent or a missing extra is
        // dropped silently.
        if (requestCode == 15){
            if (resultCode == Activity.RESULT_OK){
                if (intent != null){
                    val urlPrefix = intent.getStringExtra("extra_picture_url_prefix")
                    if (urlPrefix != null){
                        val imageId = intent.getStringExtra("extra_image_id")
                        if (imageId != null){
                            // Both the url prefix and the image id must be present; the view model
                            // then publishes a new image id, which reaches updatePhoto through the
                            // observer.
                            bundleViewModel.updatePhoto(urlPrefix, imageId)
                            return
                        }
                    }
                }
            }
        }else{
            super.onActivityResult(requestCode, resultCode, intent)
        }
    }

    override fun onDialogButtonClicked(dialog: BaseDialog, view: View) {
        // The tag matches the one used to show deleteDialog. Only the positive button deletes and
        // dismisses; other buttons are not handled here.
        if (dialog.tag == "user_bundle_delete_confirmation_dialog"){
            if (view.id == R.id.dialog_positive_button){
                bundleViewModel.deleteBundle()
                dialog.dismiss()
            }
        }
    }

    override fun onDismissed(dialog: BaseDialog){}

    /**
     * Reloads bundle data on every resume, including the return from the photo activity.
     */
    override fun onResume() {
        super.onResume()
        bundleViewModel.refresh()
    }

    override fun onArticleSelected(articleId: String) {
        // Article selection changes the bundle, so it is ignored while the bundle is only being
        // viewed.
        if (currentMode != Mode.SHOW){
            bundleViewModel.selectArticle(articleId)
        }
    }

    /**
     * Outside creation mode this always returns true. In creation mode it returns true only when
     * the name field is empty and the adapter exists and holds no articles, so typing a name or
     * adding one article makes it return false.
     */
    override fun canProceed(): Boolean {
        if (currentMode == Mode.CREATION){
            val bundleName = requireView().findViewById<DrawableHintEditText>(R.id.et_bundle_name)
            if (bundleName.text.length != 0) return false
            val bundleArticleAdapter = articleAdapter ?: return false
            if (!bundleArticleAdapter.isEmpty()) return false
        }
        return true
    }

    /**
     * Runs on every view creation, so the layout manager and separator decoration are set on each
     * new RecyclerView. Nested scrolling is turned off so the list scrolls with
     * bundle_detail_scroll.
     */
    private fun setupArticleList() {
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.lv_articles)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.isNestedScrollingEnabled = false
        val drawable = context?.getDrawable(R.drawable.separator_cart)
        val divider = SeparatorItemDecoration(drawable, true, false)
        requireView().findViewById<RecyclerView>(R.id.lv_articles).addItemDecoration(divider)
        if (articleAdapter == null){
            articleAdapter = DelegateAdapter<ListItem>(false).apply {
                addDelegate(ArticleItemClickListener(true, true, null, this@UserDefinedBundleDetailFragment))
            }
            requireView().findViewById<RecyclerView>(R.id.lv_articles).adapter = articleAdapter
        }
        articleAdapter?.let {
            requireView().findViewById<RecyclerView>(R.id.lv_articles).adapter = it
        }
    }

    /**
     * The action button is read at click time, so the same listener saves in creation and edition
     * modes and adds to the basket in show mode.
     */
    private fun setupClickListeners() {
        requireView().findViewById<LinearLayout>(R.id.ll_add_ingredient).setOnClickListener {
            bundleViewModel.addIngredient()
        }
        requireView().findViewById<Button>(R.id.btn_bundle_action).setOnClickListener {
            when (currentMode){
                UserDefinedBundleDetailFragment.Mode.CREATION, UserDefinedBundleDetailFragment.Mode.EDITION -> saveName()
                UserDefinedBundleDetailFragment.Mode.SHOW -> showIntro()
                else -> {}
            }
        }
        // Shared by the edit icon and the edit text button; it tells the view model about edit
        // mode before switching the layout.
        val clickListener = View.OnClickListener {
            bundleViewModel.setEditMode(true)
            setEditionMode()
        }
        requireView().findViewById<ImageView>(R.id.img_edit_bundle).setOnClickListener(clickListener)
        requireView().findViewById<TextView>(R.id.btn_edit_bundle).setOnClickListener(clickListener)
        requireView().findViewById<ImageView>(R.id.img_delete_bundle).setOnClickListener {
            deleteDialog.show(childFragmentManager, "user_bundle_delete_confirmation_dialog")
        }
        // Does nothing until the bundle has an id, since the photo activity is built for an
        // existing bundle; its result comes back to onActivityResult with request code 15.
        requireView().findViewById<BundlePhotoView>(R.id.bundle_photo).setOnClickListener {
            val bundle = bundleViewModel.bundleId ?: return@setOnClickListener
            val intent = UserDefinedBundlePhotoActivity.createIntent(requireContext(), bundle)
            startActivityForResult(intent, 15)
        }
    }

    /**
     * Each mode setter assigns currentMode first so that later callbacks, such as showArticles,
     * handleState, onArticleSelected and canProceed, see the new mode. Creation mode hides the
     * photo, delete and edit controls and shows the save button.
     */
    private fun setCreationMode() {
        currentMode = UserDefinedBundleDetailFragment.Mode.CREATION
        requireView().findViewById<Group>(R.id.show_mode_views).visibility = View.GONE
        requireView().findViewById<Group>(R.id.edition_mode_views).visibility = View.VISIBLE
        requireView().findViewById<BundlePhotoView>(R.id.bundle_photo).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.img_delete_bundle).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.btn_edit_bundle).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.txt_add_ingredient).setText(R.string.UserDefinedBundle_CreateBundle_AddIngredientButton_Title_COPY)
        requireView().findViewById<Button>(R.id.btn_bundle_action)
            .setText(R.string.UserDefinedBundle_CreateBundle_SaveBundleButton_Title_COPY)
        requireView().findViewById<Button>(R.id.btn_bundle_action).background = ResourcesCompat.getDrawable(
            resources,
            R.drawable.virtual_btn_red_background,
            context?.theme
        )
    }

    /**
     * Edition mode shows the photo and delete icon, hides the read-only views and the edit button,
     * and restyles the action button as the update button.
     */
    private fun setEditionMode() {
        currentMode = UserDefinedBundleDetailFragment.Mode.EDITION
        requireView().findViewById<Group>(R.id.show_mode_views).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.btn_edit_bundle).visibility = View.GONE
        requireView().findViewById<Group>(R.id.edition_mode_views).visibility = View.VISIBLE
        requireView().findViewById<BundlePhotoView>(R.id.bundle_photo).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.img_delete_bundle).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.txt_add_ingredient).setText(R.string.UserDefinedBundle_EditBundle_AddIngredientButton_Title_COPY)
        requireView().findViewById<Button>(R.id.btn_bundle_action)
            .setText(R.string.UserDefinedBundle_EditBundle_UpdateBundleButton_Title_COPY)
        requireView().findViewById<Button>(R.id.btn_bundle_action).background = ResourcesCompat.getDrawable(
            resources,
            R.drawable.btn_selector_green,
            context?.theme
        )
    }

    /**
     * Show mode shows the read-only views, the photo and the edit button, hides the delete icon
     * and turns the action button into add to basket.
     */
    private fun setShowMode() {
        currentMode = UserDefinedBundleDetailFragment.Mode.SHOW
        requireView().findViewById<Group>(R.id.show_mode_views).visibility = View.VISIBLE
        requireView().findViewById<Group>(R.id.edition_mode_views).visibility = View.GONE
        requireView().findViewById<BundlePhotoView>(R.id.bundle_photo).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.img_delete_bundle).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.btn_edit_bundle).visibility = View.VISIBLE
        requireView().findViewById<Button>(R.id.btn_bundle_action)
            .setText(R.string.UserDefinedBundle_ReadBundle_AddToBasketButton_Title_COPY)
        requireView().findViewById<Button>(R.id.btn_bundle_action).background = ResourcesCompat.getDrawable(
            resources,
            R.drawable.virtual_btn_red_background,
            context?.theme
        )
    }

    /**
     * Loads only when the photo view is visible, which is never true in creation mode, and the
     * bundle has an id; the same image goes into both the photo view and the header photo.
     */
    private fun updatePhoto(imageId: String) {
        val bundleId = bundleViewModel.bundleId
        val bundleImage = requireView().findViewById<BundlePhotoView>(R.id.bundle_photo)
        if (bundleImage.visibility == View.VISIBLE && bundleId != null) {
            requireView().findViewById<BundlePhotoView>(R.id.bundle_photo).loadBundleImage(bundleId, imageId)
            requireView().findViewById<BundlePhotoView>(R.id.bundle_header_photo).loadBundleImage(bundleId, imageId)
        }
    }

    /**
     * Non-empty lists are revealed in every mode. An empty list swaps in the add-first-ingredient
     * prompt in creation mode and a scaffold with no edit controls in show mode; in edition mode
     * an empty list only reaches setItems. For example, 0 articles in creation mode hides the list
     * and scaffold and centres the add-ingredient row.
     */
    private fun showArticles(articles: List<ListItem>) {
        if (articles.isNotEmpty()) {
            revealArticles(articles)
            requireView().findViewById<Button>(R.id.btn_bundle_action).visibility = View.VISIBLE
        } else if (currentMode == UserDefinedBundleDetailFragment.Mode.CREATION) {
            updateEmptyState()
            requireView().findViewById<RecyclerView>(R.id.lv_articles).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.lv_articles_scaffolding).visibility = View.GONE
            requireView().findViewById<Group>(R.id.add_ingredient).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.txt_add_ingredient)
                    .setText(R.string.UserDefinedBundle_CreateBundle_AddFirstIngredientButton_Title_COPY)
            requireView().findViewById<LinearLayout>(R.id.ll_add_ingredient).gravity =
                    Gravity.CENTER_HORIZONTAL
        } else if (currentMode == UserDefinedBundleDetailFragment.Mode.SHOW) {
            // in show mode and empty bundle
            requireView().findViewById<ImageView>(R.id.lv_articles_scaffolding).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.img_bundle_empty_state).visibility = View.GONE
            requireView().findViewById<Group>(R.id.add_ingredient).visibility = View.GONE
            requireView().findViewById<View>(R.id.add_ingredient_top_divider).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.btn_edit_bundle).visibility = View.GONE
        }
        // Runs after revealArticles so that revealArticles can compare the new list with the
        // adapter's previous items.
        articleAdapter?.setItems(articles)
    }

    /**
     * If the scaffold is showing and the list is not, the list is faded in; otherwise it is shown
     * at once.
     */
    private fun revealArticles(articles: List<ListItem>) {
        val isBundleEmpty = requireView().findViewById<ImageView>(R.id.lv_articles_scaffolding).visibility == View.VISIBLE &&
                requireView().findViewById<RecyclerView>(R.id.lv_articles).visibility != View.VISIBLE
        if (isBundleEmpty) {
            animateArticleList()
        } else {
            requireView().findViewById<RecyclerView>(R.id.lv_articles).visibility = View.VISIBLE
            // Compares against the items the adapter still holds: 2 held and 3 arriving means an
            // article was added, so the scroll view jumps to the bottom.
            val isNewProductAdded = articles.size > (articleAdapter?.items ?: emptyList<Any>()).size
            if (isNewProductAdded) {
                // Posted so the scroll runs after the new rows are laid out; the view is looked up
                // again because it may be gone by then.
                requireView().findViewById<NestedScrollView>(R.id.bundle_detail_scroll).post {
                    view?.findViewById<NestedScrollView>(R.id.bundle_detail_scroll)?.run { fullScroll(View.FOCUS_DOWN) }
                }
            }
        }
    }

    /**
     * Returns early when the list is already visible. Otherwise the list fades from 0 to 1 over
     * 300 ms after a 100 ms delay, while the scaffold fades out over 300 ms.
     */
    private fun animateArticleList() {
        val isBundleEmpty = requireView().findViewById<RecyclerView>(R.id.lv_articles).visibility == View.VISIBLE
        if (isBundleEmpty) return
        requireView().findViewById<RecyclerView>(R.id.lv_articles).alpha = 0f
        requireView().findViewById<RecyclerView>(R.id.lv_articles).animate()
                .alpha(1f)
                .setStartDelay(100)
                .setDuration(300)
                .withStartAction {
                    view?.findViewById<RecyclerView>(R.id.lv_articles)?.isVisible = true
                }
                .start()
        requireView().findViewById<ImageView>(R.id.lv_articles_scaffolding).animate()
                .alpha(0f)
                .setDuration(300).withEndAction {
                    // After the scaffold fade ends, the scaffold is hidden and the divider shown.
                    // In creation or edition mode the add-ingredient group appears; in show mode
                    // the edit button appears instead.
                    view?.findViewById<ImageView>(R.id.lv_articles_scaffolding)?.isVisible = false
                    requireView().findViewById<View>(R.id.add_ingredient_top_divider).visibility = View.VISIBLE
                    if (currentMode != UserDefinedBundleDetailFragment.Mode.SHOW) view?.findViewById<Group>(R.id.add_ingredient)?.isVisible = true else view?.findViewById<TextView>(R.id.btn_edit_bundle)?.isVisible = true
                }.start()
    }

    /**
     * Sends the typed name to the view model; an empty name comes back as an EMPTY_NAME event,
     * handled in handleEvent.
     */
    private fun saveName() {
        val name = requireView().findViewById<DrawableHintEditText>(R.id.et_bundle_name).text.toString()
        bundleViewModel.saveBundle(name)
    }

    /**
     * Lazy because loading the animation needs a context; the one instance is reused for each
     * EMPTY_ARTICLES event.
     */
    private val shakeAnimation by lazy {
        AnimationUtils.loadAnimation(requireContext(), R.anim.shake)
    }

    /**
     * Asks the view model to add the bundle to the basket, then runs the basket animation from the
     * header photo only while the fragment has an activity.
     */
    private fun showIntro() {
        bundleViewModel.addToBasket()
        val intro:Activity? = activity
        if (intro != null){
            component.animateAddToBasket(intro , requireView().findViewById<BundlePhotoView>(R.id.bundle_header_photo))
        }
    }

    private fun handleEvent(event: UserDefinedBundleViewModel.Event?) {
        when (event) {
            // A save with an empty name moves focus to the name field and opens the keyboard.
            UserDefinedBundleViewModel.Event.EMPTY_NAME -> {
                requireView().findViewById<DrawableHintEditText>(R.id.et_bundle_name).requestFocus()
                ActivityUtils.showKeyboard(context, requireView().findViewById<DrawableHintEditText>(R.id.et_bundle_name))
            }
            // A save without articles shakes the add-ingredient label instead of showing a dialog.
            UserDefinedBundleViewModel.Event.EMPTY_ARTICLES -> requireView().findViewById<TextView>(R.id.txt_add_ingredient).startAnimation(shakeAnimation)
            else -> {}
        }
    }

    /**
     * Success in edition mode leaves edit mode in the view model and switches to show mode before
     * the loading overlay is hidden; success in other modes only hides the overlay.
     */
    private fun handleState(resource: ResultStatus) {
        when (resource) {
            ResultStatus.LOADING -> showLoading()
            ResultStatus.SUCCESS -> {
                if (currentMode == Mode.EDITION){
                    bundleViewModel.setEditMode(false)
                    setShowMode()
                }
                hideLoading()
            }
            ResultStatus.ERROR -> {
                hideLoading()
                ErrorDialogs.showGenericServerError(this, getString(R.string.Generic_Error_VerificationCodeError_Title_COPY))
            }
        }
    }

    /**
     * The dimmed overlay and disabled action button stop a second save or add-to-basket while a
     * request is running.
     */
    private fun showLoading() {
        requireView().findViewById<View>(R.id.dimmed_background).visibility = View.VISIBLE
        requireView().findViewById<ProgressBar>(R.id.loading_progressbar).visibility = View.VISIBLE
        requireView().findViewById<Button>(R.id.btn_bundle_action).isEnabled =  false
    }

    private fun hideLoading() {
        requireView().findViewById<View>(R.id.dimmed_background).visibility = View.GONE
        requireView().findViewById<ProgressBar>(R.id.loading_progressbar).visibility = View.GONE
        requireView().findViewById<Button>(R.id.btn_bundle_action).isEnabled = true
    }

    /**
     * With an empty name the empty-state image shows and the action button hides; once a name is
     * typed the image hides and the button shows.
     */
    private fun updateEmptyState() {
        val isEditTextEmpty = requireView().findViewById<DrawableHintEditText>(R.id.et_bundle_name).text.isEmpty()
        requireView().findViewById<ImageView>(R.id.img_bundle_empty_state).visibility = if (isEditTextEmpty) View.VISIBLE else View.GONE
        requireView().findViewById<Button>(R.id.btn_bundle_action).visibility = if (isEditTextEmpty) View.GONE else View.VISIBLE
    }

    /**
     * The three layouts the screen switches between; currentMode holds the active one.
     */
    enum class Mode {
        CREATION, EDITION, SHOW
    }
}
