/*
 * Hosts a RecipeCompilerView inside the module container layout and links it to a
 * RecipeCompilerViewModel. On a fresh creation the recipe from the arguments is passed to the view
 * model to trigger opening its link. A recreated fragment has saved state, so it skips this step.
 * The view model answers through two observed events: loaded data goes to the compiler view, and
 * open-link events go to the navigator together with the recipe image when it is visible.
 * Container callbacks for content ready, retry and card close are forwarded to the view model.
 */
package com.raltarel.android.ui.feature.recipecompiler

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.raltarel.android.R
import app.instance.InstanceHolder
import com.raltarel.android.model.RecipeWrapper
import com.raltarel.android.navigation.NavigationManager
import com.raltarel.android.navigation.navigator.ModuleNavigator
import com.raltarel.android.ui.fragment.modulecontainer.ModuleContainerFragment
import viewmodel.ViewModelFactory

class RecipeCompilerFragment : ModuleContainerFragment(), RecipeCompilerView.Listener {
    private lateinit var viewModel: RecipeCompilerViewModel
    private var recipeCompilerView: RecipeCompilerView? = null
    /**
     * The image loader is fetched from the instance holder only on first use.
     */
    private val imageLoaderProvider = lazy {
        InstanceHolder.getInstance().imageLoader()
    }

    lateinit var viewModelFactory: ViewModelFactory
    lateinit var navigationManager: NavigationManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        InstanceHolder.getInstance().inject(this)
        viewModel = ViewModelProviders.of(this, viewModelFactory).get(RecipeCompilerViewModel::class.java)
        // This runs only on the first creation, so restoring from saved state does not trigger the
        // link a second time.
        if (savedInstanceState == null) {
            arguments?.getParcelable<RecipeWrapper>(EXTRA_RECIPE)
                ?.let { recipeItem ->
                    viewModel.triggerOpenLink(recipeItem)
                }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The base class must return a view here; the non-null assertion throws if it returns
        // null.
        val view = super.onCreateView(inflater, container, savedInstanceState)!!
        val content = view.findViewById<ViewGroup>(R.id.module_container_content)
        // The view is created only while a context exists; otherwise recipeCompilerView stays null
        // and nothing is added to the content.
        recipeCompilerView = context?.let { RecipeCompilerView(it) }?.apply {
            id = R.id.recipe_compiler
            setListener(this@RecipeCompilerFragment)
        }
        content?.addView(recipeCompilerView)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ConstraintLayout>(R.id.retry_container).setOnClickListener {
            close()
        }
        // Each loaded event is destructured into its two components, which are passed straight to
        // the compiler view.
        viewModel.recipeLinkLoadedEvent.observe(viewLifecycleOwner, Observer { (flavour, recommendedSellingIds) ->
            recipeCompilerView?.setData(flavour, recommendedSellingIds)
        })
        viewModel.openRecipeLinkEvent.observe(viewLifecycleOwner, Observer { (flavour, linkedEntities) ->

            openRecipeLink(flavour, linkedEntities)
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the listener stops the destroyed view from calling back into this fragment.
        recipeCompilerView?.setListener(null)
    }

    override fun onContentReady() {
        viewModel.contentReady()
    }

    override fun onRetry() {
        viewModel.retry()
    }

    /**
     * This reports the close to the view model, clears the close button image through the image
     * loader, then closes the module.
     */
    override fun animateCardClose() {
        viewModel.flavorSetClose()
        activity?.let { activity ->
            animateButtonHide().clear(requireView().findViewById<ImageView>(R.id.close))
        }
        close()
    }

    private fun openRecipeLink(url: String, linkedSellingUnitIds: Map<String, Int>?) {
        // getHitRect fills the rect with the compiler view's bounds. getLocalVisibleRect then
        // overwrites it with the image's visible part and returns whether any of the image is
        // visible. For example, an image scrolled fully off screen yields false, so null is passed
        // as the shared view.
        val visibilityRect = Rect()
        recipeCompilerView?.getHitRect(visibilityRect)
        val recipeImage = requireView().findViewById<ImageView>(R.id.recipe_image)
        // The image is only handed over as shared view while it is visible.
        val shared = when (recipeImage.getLocalVisibleRect(visibilityRect)) {
            true -> recipeImage
            false -> null
        }
        (navigationManager.getHost() as? ModuleNavigator)?.openRecipeLink(
            url,
            shared,
            linkedSellingUnitIds
        )
    }

    private fun animateButtonHide() = imageLoaderProvider.value

    companion object {

        private const val EXTRA_RECIPE = "EXTRA_RECIPE"

        /**
         * The fragment is returned typed as its ModuleContainerFragment base, with the recipe
         * stored as a Parcelable under EXTRA_RECIPE for onCreate to read.
         */
        fun newInstance(
            recipe: RecipeWrapper
        ): ModuleContainerFragment =
            RecipeCompilerFragment().apply {
                arguments = Bundle().also {
                    it.putParcelable(EXTRA_RECIPE, recipe)
                }
            }
    }
}
