/*
 * Backs the recipe details screen: it loads a recipe, flattens it into display items, tracks
 * screen analytics, adds whole sections to the cart, toggles the saved flag, and warns when recipe
 * articles become unavailable in the cart. A successful loadRecipe fills articleItems (through
 * toSectionItem) and sectionArticles and sets recipeId and pageLive, which addSectionToCart and
 * the cart observer later read, so a recipe should be loaded before sections are added. Cart
 * observation is built once in init but only delivers updates between onResume and onPause, gated
 * by switchObservable.
 */
package com.raltarel.android.ui.feature.recipe

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.raltarel.android.model.decorators.Decorator
import com.raltarel.android.model.listitems.ListItem
import com.raltarel.android.model.listitems.RecipeArticleItem
import com.raltarel.android.model.recipe.RecipeSubSection
import app.cart4.CartOperations
import app.cart4.UserSessionStream
import di.RecipeInteractor
import dn.CartArticleFactory
import dn.SectionHelper
import app.descriptor.ActionType
import app.descriptor.ScreenType
import viewmodel.RxViewModel
import viewmodel.LiveDataResult
import viewmodel.SchedulerProvider
import viewmodel.SingleLiveEvent
import gl.ArticleItem
import gl.CartEvent
import gl.DescriptionItem
import gl.ImageItem
import gl.InfoItem
import gl.NavigationEvent
import gl.PmlItem
import gl.RecipeSectionItem
import gl.RecipeState
import gl.SectionArticleItem
import gl.SectionHeaderItem
import gl.TextItem
import gl.TitleItem
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import account.ArticleCache
import app.features.FeatureFlags
import app.analytics2.AnalyticsTracker
import app.descriptor.ScreenDescriptor
import zh.updateValue

public class RecipeDetailsViewModel(
    private val recipeInteractor: RecipeInteractor,
    private val myStoreControl: ArticleCache,
    private val analyticsHelper: AnalyticsTracker,
    private val cartInteractor: CartOperations,
    private val pageInteractor: UserSessionStream,
    schedulerProvider: SchedulerProvider,
    private val featureProvider: FeatureFlags
) : RxViewModel(schedulerProvider), DefaultLifecycleObserver {
    /**
     * Assigned only in a successful load, before sectionArticles is filled; addSectionToCart
     * returns early until sectionArticles has entries, so it never reads this property
     * uninitialised.
     */
    private lateinit var recipeId: String
    /**
     * Unavailable recipe articles counted in the last backend cart update. A warning fires only
     * when the count rises: going from 1 to 3 posts it, going from 3 to 2 just stores 2.
     */
    private var unavailableCount: Int = 0
    private val pageLive: MutableLiveData<ScreenDescriptor> = MutableLiveData()
    private val cartEnabledLive: MutableLiveData<Boolean> = MutableLiveData()
    private val resourcesLive: MutableLiveData<LiveDataResult<List<Any>>> = MutableLiveData()
    private val recipeStateLive: MutableLiveData<RecipeState> = MutableLiveData()
    /**
     * Single-shot events for one-time actions, as opposed to the state held by the MutableLiveData
     * fields above.
     */
    private val cartEventsLive: SingleLiveEvent<CartEvent> = SingleLiveEvent()
    private val navigationLive: SingleLiveEvent<NavigationEvent> = SingleLiveEvent()
    /**
     * Every article from the current recipe's article subsections. Cleared on each successful load
     * and appended to by toSectionItem.
     */
    private val articleItems: MutableList<ListItem> = ArrayList()
    /**
     * Articles of each section keyed by section id, in insertion order; a repeated section id
     * overwrites the earlier entry.
     */
    private val sectionArticles: MutableMap<String, List<RecipeArticleItem>> = LinkedHashMap()

    // Emits whether cart updates should currently be observed (true while resumed)
    private val switchObservable: BehaviorSubject<Boolean> = BehaviorSubject.create()
    /**
     * Maps cart callbacks onto cartEnabledLive. onCartLoaded uses postValue, which can be called
     * off the main thread; enable and disable set the value directly; both update callbacks are
     * ignored.
     */
    private val cartListener: CartOperations.CartListener = object : CartOperations.CartListener {
        override fun onCartLoaded() {
            cartEnabledLive.postValue(true)
        }

        override fun onCartUpdating() {
        }

        override fun onCartUpdated() {
        }

        override fun onCartEnabled() {
            cartEnabledLive.value = true
        }

        override fun onCartDisabled() {
            cartEnabledLive.value = false
        }
    }

    public val cartEnabled: LiveData<Boolean>
        get() = cartEnabledLive

    public val pageForLive: LiveData<ScreenDescriptor>
        get() = pageLive

    public val cartEvents: LiveData<CartEvent>
        get() = cartEventsLive

    public val navigationEvents: LiveData<NavigationEvent>
        get() = navigationLive

    public val resources: LiveData<LiveDataResult<List<Any>>>
        get() = resourcesLive

    public val recipeState: LiveData<RecipeState>
        get() = recipeStateLive

    public val featureProviderForTest: FeatureFlags
        get() = featureProvider

    /**
     * The cart starts out enabled, and the observation chain stays silent until the first onResume
     * pushes true.
     */
    init {
        // Disposed with the other subscriptions when the view model is cleared.
        disposables.add(cartInteractor.addListener(cartListener))
        cartEnabledLive.value = true
        observeCartAvailability()
    }

    private fun createAnalyticsPage(): ScreenDescriptor {
        return AnalyticsTracker.EventBuilder(ScreenType.RECIPE_DETAILS).buildScreen()
    }

    private fun getArticleIds(): List<String> {
        return articleItems.map { it.id }
    }

    // Shows a warning when a backend cart update reports more unavailable recipe articles than before
    private fun observeCartAvailability() {
        // switchMap drops the live cart subscription when false arrives and replaces it with
        // never(), so paused screens get no updates. The BehaviorSubject has no initial value, so
        // nothing is subscribed before the first resume.
        val cartUpdates = switchObservable.switchMap { enabled ->
            if (enabled) cartInteractor.observeCart() else Observable.never()
        }
        subscribeObservable(
            cartUpdates,
            { cartUpdate ->
                if (cartUpdate.updateType.isBackendUpdate) {
                    // Only articles whose ids belong to this recipe are counted, and only backend
                    // updates change unavailableCount.
                    val count = cartUpdate.articles
                        .filter { getArticleIds().contains(it.id) }
                        .count { it.hasDecorator(Decorator.Type.UNAVAILABLE) }
                    if (count > unavailableCount) {
                        navigationLive.postValue(NavigationEvent.UnavailableItemsWarning)
                    }
                    unavailableCount = count
                }
            },
            { }
        )
    }

    /**
     * Publishes loading first, then either the built item list or the error. For example, a
     * section with a header, a text subsection and a two-article subsection becomes a header item,
     * a TextItem and two SectionArticleItem wrappers ordered by SectionHelper.
     */
    public fun loadRecipe(recipeId: String) {
        resourcesLive.value = LiveDataResult.loading()
        subscribeSingle(
            recipeInteractor.getRecipe(recipeId),
            { recipe ->
                this.recipeId = recipeId
                articleItems.clear()
                val image = ImageItem(recipe.images.firstOrNull())
                val title = TitleItem(recipe.name)
                val description = DescriptionItem(recipe.description)
                val sectionItems = recipe.sections.flatMap { section ->
                    val outputList = mutableListOf<Any>(SectionHeaderItem(section.id, section.header, section.button))
                    val sectionArticleItems = ArrayList<RecipeArticleItem>()
                    for (subSection in section.subSections) {
                        val sectionItem = toSectionItem(subSection)
                        if (sectionItem != null) {
                            if (sectionItem is ArticleItem) {
                                val articles = sectionItem.articles
                                // Only articles not yet known to the store are added to it
                                myStoreControl.cacheArticles(articles.filter { myStoreControl.getCachedArticle(it.id) == null })
                                sectionArticleItems.addAll(articles)
                                val sectionWrapperItems = articles
                                    .map { SectionArticleItem(it, recipeId, section.id) }
                                    .toMutableList()
                                SectionHelper.arrangeItems(sectionWrapperItems)
                                outputList.addAll(sectionWrapperItems)
                            } else {
                                outputList.add(sectionItem)
                            }
                        }
                    }
                    // Stored so that addSectionToCart can later add exactly this section's
                    // articles.
                    sectionArticles[section.id] = sectionArticleItems
                    outputList
                }

                val analyticsPage = createAnalyticsPage()
                // A null section id marks metadata for the whole recipe. articleItems is complete
                // here because the flatMap above has already run toSectionItem for every
                // subsection.
                analyticsPage.contextList += CartArticleFactory.createMetaData(recipe.id, null, articleItems.map { it.id })
                analyticsHelper.trackScreen(analyticsPage)
                // The list order is image, title, description, then each section's flattened
                // items.
                resourcesLive.value = LiveDataResult.success(listOf<RecipeSectionItem>(image, title, description) + sectionItems)
                // When the feature is off, saved is null, and toggleSave then does nothing.
                val saved: Boolean? = if (featureProviderForTest.isFeatureEnabled("RECIPE_SAVING")) recipe.saved else null
                recipeStateLive.value = RecipeState(recipe.name, saved)
                // Set last. addSectionToCart reuses this screen descriptor, and it stays null if
                // no load has succeeded.
                pageLive.value = analyticsPage
            },
            {
                resourcesLive.value = LiveDataResult.error(it)
            }
        )
    }

    /**
     * Section ids with no stored articles are ignored. The interactor receives the ids, the screen
     * descriptor, the metadata and one quantity map per article.
     */
    public fun addSectionToCart(sectionId: String) {
        val articles = sectionArticles[sectionId] ?: return
        val addedIds = articles.map { it.id }
        val analyticsPage = pageLive.value
        val factoryMetaData = CartArticleFactory.createMetaData(recipeId, sectionId, addedIds)
        val articleTrackData = articles.map {
            mapOf("product_id" to it.id, "quantity" to it.recipeNeededQuantity)
        }

        subscribeCompletable(
            cartInteractor.addRecipeSection(recipeId, sectionId, addedIds, analyticsPage, factoryMetaData, articleTrackData),
            {
                // Opens the first added article that turned out to be unavailable
                cartInteractor.observeCart().take(1L).subscribe(
                    { cartUpdate ->
                        if (!cartUpdate.updateType.isOptimistic) {
                            val article = cartUpdate.articles
                                .filter { addedIds.contains(it.id) }
                                .firstOrNull { it.hasDecorator(Decorator.Type.UNAVAILABLE) }
                            if (article != null) {
                                navigationLive.postValue(NavigationEvent.OpenItem(article.itemId))
                            }
                        }
                    },
                    { }
                )
            },
            { }
        )
    }

    /**
     * Tracks the current state, then switches it: saved=true is tracked as "untoggle" and calls
     * unsaveRecipe, while saved=false calls saveRecipe. A missing state or a null saved flag does
     * nothing.
     */
    public fun toggleSave(recipeId: String) {
        val state = recipeStateLive.value
        if (state != null) {
            val saved = state.saved
            if (saved != null) {
                trackSaveToggle(saved)
                if (saved) {
                    unsaveRecipe(recipeId)
                } else {
                    saveRecipe(recipeId)
                }
            }
        }
    }

    /**
     * Pushing false detaches the cart stream inside observeCartAvailability.
     */
    override fun onPause(owner: LifecycleOwner) {
        switchObservable.onNext(false)
    }

    override fun onResume(owner: LifecycleOwner) {
        // Turns observation on; the cart subscription itself is created once at init.
        switchObservable.onNext(true)
    }

    /**
     * The first callback marks the recipe saved and notifies pageInteractor, the second reverts
     * saved to false, and the third emits CartEvent(true) and marks it saved.
     */
    private fun saveRecipe(recipeId: String) {
        subscribeMaybe(
            recipeInteractor.saveRecipe(recipeId),
            {
                recipeStateLive.updateValue(recipeStateLive.value?.copy(saved = true))
                pageInteractor.post()
            },
            {
                recipeStateLive.updateValue(recipeStateLive.value?.copy(saved = false))
            },
            {
                cartEventsLive.value = CartEvent(true)
                recipeStateLive.updateValue(recipeStateLive.value?.copy(saved = true))
            }
        )
    }

    /**
     * untoggle is true when the recipe was saved before the toggle.
     */
    private fun trackSaveToggle(untoggle: Boolean) {
        val action = if (untoggle) "untoggle" else "toggle"
        analyticsHelper.trackAction(
            AnalyticsTracker.EventBuilder(ActionType.GENERIC_ACTION)
                .putParam("action", action, true)
                .putParam("target", "save_recipe_button")
                .setScreenDescriptor(createAnalyticsPage())
                .build()
        )
    }

    /**
     * Mirrors saveRecipe: the first callback marks it unsaved and notifies pageInteractor, the
     * second restores saved=true, and the third emits CartEvent(false) and marks it unsaved.
     */
    private fun unsaveRecipe(recipeId: String) {
        subscribeMaybe(
            recipeInteractor.unsaveRecipe(recipeId),
            {
                recipeStateLive.updateValue(recipeStateLive.value?.copy(saved = false))
                pageInteractor.post()
            },
            {
                recipeStateLive.updateValue(recipeStateLive.value?.copy(saved = true))
            },
            {
                cartEventsLive.value = CartEvent(false)
                recipeStateLive.updateValue(recipeStateLive.value?.copy(saved = false))
            }
        )
    }

    /**
     * Every branch returns an item, but the article branch also appends to articleItems as a side
     * effect, which is why loadRecipe clears that list before mapping.
     */
    private fun toSectionItem(section: RecipeSubSection): RecipeSectionItem? {
        return when (section) {
            is RecipeSubSection.TextSubSection -> TextItem(section.content)
            is RecipeSubSection.PmlSubSection -> PmlItem(section.content)
            is RecipeSubSection.InfoSubSection -> InfoItem(
                section.servings,
                section.cookingTime,
                section.linkTo,
                section.ingredients.map { it.quantity to it.name },
                section.notes
            )
            is RecipeSubSection.ArticleSubSection -> {
                articleItems.addAll(section.articles)
                ArticleItem(section.articles)
            }
        }
    }
}
