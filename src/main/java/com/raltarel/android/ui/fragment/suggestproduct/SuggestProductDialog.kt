/*
 * A full-screen dialog where the user types a product suggestion and sends it; each query change
 * goes to the presenter, which calls back through the view methods here to show, hide or clear a
 * two-column grid of matching items, fade out the input, show a thanks message or dismiss. The
 * presenter is built lazily from the app component, attached in onResume and detached in onPause,
 * so its callbacks reach this dialog only between those two calls. The window wraps its content
 * until suggestions appear, grows to the display height while they are visible, and wraps again
 * when they are hidden. Button clicks and back presses are passed on to the presenter rather than
 * handled here.
 */
package com.raltarel.android.ui.fragment.suggestproduct

import android.graphics.Point
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.raltarel.android.R
import com.raltarel.android.TaskScheduler
import com.raltarel.android.analytics.AnalyticsHelper
import com.raltarel.android.analytics.events.AnalyticsEvent
import com.raltarel.android.common.utils.ActivityUtils
import com.raltarel.android.configuration.injection.AppComponent
import com.raltarel.android.images.ImageLoader
import com.raltarel.android.model.listitems.ListItem
import com.raltarel.android.navigation.NavigationManager
import com.raltarel.android.ui.adapter.GridSpacingDecoration
import com.raltarel.android.ui.adapter.ItemAdapter
import com.raltarel.android.ui.adapter.sections.SuggestionsSection
import com.raltarel.android.ui.listeners.BackHandler
import com.raltarel.android.ui.listeners.animation.SimpleAnimationListener
import com.raltarel.android.ui.listeners.search.SearchTextWatcher
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class SuggestProductDialog : DialogFragment(), View.OnClickListener, AnalyticsHelper.AnalyticsTrackable,
    BackHandler, SearchTextWatcher.SearchQueryListener, SuggestProductView {

    /**
     * Given the activity and the window's root view in onViewCreated, then passed to the
     * suggestions section; the root is null if the decor view is not a FrameLayout.
     */
    private val layoutHelper = ImageLoader()
    /**
     * Created on first access, which is at the latest the getAnalyticsEvent call in onViewCreated;
     * every dependency comes from the app component singleton.
     */
    val presenter: SuggestProductPresenter by lazy {
        SuggestProductPresenter(
            AppComponent.get().productService,
            AppComponent.get().analyticsHelper,
            AppComponent.get().taskScheduler,
            AppComponent.get().searchService
        )
    }

    @Inject
    lateinit var tracker: NavigationManager

    /**
     * Injected in onCreate, so it is ready before onViewCreated gives it to the search watcher and
     * before onClick schedules the delayed send.
     */
    @Inject
    lateinit var taskScheduler: TaskScheduler
    /**
     * Kept on the fragment rather than the view, so the adapter and its section outlive a
     * recreated view and are built only once.
     */
    private var suggestionsAdapter: ItemAdapter? = null
    private var suggestionsSection: SuggestionsSection? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection has to come before onViewCreated, which reads taskScheduler.
        AppComponent.get().inject(this)
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogStyle)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_suggest_product, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<Button>(R.id.suggest_cancel).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.suggest_ok).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.suggest_send).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.suggestion_card_container).setOnClickListener(this)

        requireView().findViewById<EditText>(R.id.input_suggest).addTextChangedListener(
            SearchTextWatcher(
                taskScheduler,
                requireView().findViewById(R.id.input_suggest),
                this
            )
        )

        dialog?.window?.also { window ->
            window.attributes?.windowAnimations = R.style.BasePicnicDialog
            layoutHelper.setActivity(activity)
            layoutHelper.setRootLayout(window.decorView as? FrameLayout)
        }
        dialog?.setCanceledOnTouchOutside(true)

        // Init the suggestion adapter.
        if (suggestionsAdapter == null) {
            suggestionsAdapter = ItemAdapter(true)
            SuggestionsSection(
                analyticsEvent = getAnalyticsEvent(),
                layoutHelper = layoutHelper,
                recommendationMode = true
            ).also {
                // The section is the adapter's click listener, and showSuggestions later updates
                // the section's events.
                suggestionsAdapter?.setClickListener(it)
                suggestionsSection = it
            }
        } else {
            requireView().findViewById<LinearLayout>(R.id.suggestions_wrapper).visibility = View.VISIBLE
        }
        // Setup the recycler view.
        requireView().findViewById<RecyclerView>(R.id.suggestions_recyclerview)
            .setLayoutManager(GridLayoutManager(context, 2))
        // The grid has 2 columns, so 5 items fill 3 rows, each tile spaced by this margin.
        val spacing: Int = getResources().getDimensionPixelSize(R.dimen.list_item_tile_margin)
        requireView().findViewById<RecyclerView>(R.id.suggestions_recyclerview)
            .addItemDecoration(GridSpacingDecoration(spacing))
        requireView().findViewById<RecyclerView>(R.id.suggestions_recyclerview).adapter = suggestionsAdapter

        requireView().findViewById<RecyclerView>(R.id.suggestions_recyclerview)
            .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // Calls with no vertical movement are ignored, so only a real vertical scroll
                    // closes the keyboard.
                    if (dy == 0) {
                        return
                    }
                    hideKeyboard()
                }
            })
    }

    override fun onStart() {
        super.onStart()
        // While no suggestions are shown, the window only wraps the input content.
        if (requireView().findViewById<LinearLayout>(R.id.suggestions_wrapper).visibility != View.VISIBLE) {
            setWrapContentLayout()
        }
    }

    override fun onResume() {
        super.onResume()
        presenter.attachView(this)
        // Posting runs the focus check after the current frame, when the input can already hold
        // focus.
        requireView().findViewById<EditText>(R.id.input_suggest).post {

            // Show the keyboard only if the view still exists and the input has focus.
            if (view?.findViewById<EditText>(R.id.input_suggest)?.hasFocus() == true) {
                openKeyboard()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        presenter.detachView()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops any fade-in started by showSuggestionsAnimated.
        requireView().findViewById<LinearLayout>(R.id.suggestions_wrapper).animate().cancel()
    }


    fun sendSuggestion(suggestion: String) {
        presenter.submitSuggestion(suggestion)
    }

    /*------ View implementation ---*/
    override fun showSuggestions(data: List<ListItem?>) {
        // The section takes the presenter's current events before the new items are bound, so
        // clicks on them are reported with these events.
        suggestionsSection?.analyticsEvent = presenter.analyticsEvent
        suggestionsSection?.suggestionsEvent = presenter.suggestionsEvent

        suggestionsAdapter?.setItems(data)
    }

    /**
     * Show the suggestions with a fade-in animation if they are not visible yet.
     */
    override fun showSuggestionsAnimated() {
        // The check makes repeat calls no-ops, so an ongoing or finished fade is not restarted
        // from alpha 0.
        if (requireView().findViewById<LinearLayout>(R.id.suggestions_wrapper).visibility != View.VISIBLE) {
            requireView().findViewById<LinearLayout>(R.id.suggestions_wrapper).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.suggestions_wrapper).alpha = 0f
            requireView().findViewById<LinearLayout>(R.id.suggestions_wrapper).animate().alpha(1f).setDuration(1000).start()
            // Only the first reveal switches the window to full height; hideSuggestions switches
            // it back.
            applyFullHeightLayout()
        }
    }

    override fun hideSuggestions() {
        requireView().findViewById<LinearLayout>(R.id.suggestions_wrapper).visibility = View.GONE
        setWrapContentLayout()
    }

    override fun clearSuggestions() {
        suggestionsAdapter?.clear()
    }

    /*------ End View implementation ---*/
    /*------ BackHandler implementation ---*/
    override fun onBackPressed(): Boolean {
        // When the fragment is not attached, false lets the host handle back; otherwise the
        // presenter decides and the press is always consumed.
        if (!isAdded) {
            return false
        }
        presenter.onBackPressed()
        return true
    }
    /*------ End BackHandler implementation ---*/

    override fun dismissDialog() {
        dismiss()
    }

    override fun animateInputOut() {
        val anim = AnimationUtils.loadAnimation(activity, R.anim.fade_out)
        // The animation's own duration is replaced by the platform's long animation time.
        anim.duration = resources.getInteger(android.R.integer.config_longAnimTime).toLong()
        anim.setAnimationListener(object : SimpleAnimationListener() {
            override fun onAnimationEnd(animation: Animation) {
                requireView().findViewById<LinearLayout>(R.id.input_container).visibility = View.GONE
                // The presenter hears of it only after the fade ends and the input container is
                // gone.
                presenter.onInputHidden()
            }

            override fun onAnimationStart(animation: Animation) {
            }
        })
        requireView().findViewById<LinearLayout>(R.id.input_container).startAnimation(anim)
    }

    override fun showThanksMessage() {
        requireView().findViewById<LinearLayout>(R.id.thanks_container).visibility = View.VISIBLE
    }

    override fun hideKeyboard() {
        ActivityUtils.hideKeyboard(activity, requireView().findViewById<EditText>(R.id.input_suggest))
    }

    fun openKeyboard() {
        ActivityUtils.showKeyboard(context, requireView().findViewById<EditText>(R.id.input_suggest))
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Tapping the cancel button or the card container cancels in the same way.
            R.id.suggest_cancel, R.id.suggestion_card_container -> presenter.onCancel()
            R.id.suggest_ok -> presenter.onOk()
            R.id.suggest_send -> {
                hideKeyboard()
                val clickText = requireView().findViewById<EditText>(R.id.input_suggest).text.toString()
                // The keyboard is hidden first and the suggestion goes out 200 ms later. The text
                // is read when the task runs, not at click time, so anything typed within those
                // 200 ms is included. If the view is gone by then, the text from the click is sent.
                taskScheduler.schedule(
                    {
                        val suggestText =
                            view?.findViewById<EditText>(R.id.input_suggest)?.text?.toString() ?: clickText
                        sendSuggestion(suggestText)
                    },
                    200,
                    TimeUnit.MILLISECONDS
                )
            }
        }
    }

    companion object {

        /**
         * Takes no arguments; every dialog starts empty and builds its presenter on demand.
         */
        fun newInstance(): SuggestProductDialog {
            return SuggestProductDialog()
        }
    }

    /**
     * Called by SearchTextWatcher as the input text changes.
     */
    override fun onQueryChanged(query: String) {
        presenter.onQueryChanged(query)
    }

    override fun getAnalyticsEvent(): AnalyticsEvent {
        // Reading this creates the presenter if it does not exist yet.
        return presenter.analyticsEvent
    }

    /**
     * Apply a full height layout to the dialog.
     */
    private fun applyFullHeightLayout() {
        dialog?.window?.also { window ->
            val size = Point()
            // The Point starts at 0,0 and is filled only when the activity and its display are
            // available; the height set below is its y value in pixels.
            activity?.windowManager?.defaultDisplay?.getSize(size)

            // Apply content view size.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, size.y)

            // 80 dp padding at the bottom.
            val paddingBottom = DimensionUtils.dpToPx(80f).toInt()

            // The bottom padding goes on the content view inside the window, not on the window.
            window.decorView.findViewById<View>(android.R.id.content)?.also { content ->
                content.setPadding(0, 0, 0, paddingBottom)
            }
        }
    }

    /**
     * Set the dialog layout to wrap its content.
     */
    private fun setWrapContentLayout() {
        // Width stays full; only the height shrinks to fit the content.
        dialog?.window?.also { window ->
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }
}
