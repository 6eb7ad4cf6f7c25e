package com.raltarel.android.ui.feature.recipecompiler

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import api.DeeplinkApi
import com.raltarel.android.model.RecipeLink
import com.raltarel.android.model.RecipeWrapper
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers
import viewmodel.SingleLiveEvent

/**
 * The recipe compiler's state: it asks the backend for the chosen recipe's link (its name and the
 * products it links) and, once the card has been shown and the link is there, opens the link once.
 * A failed load gives the view (null, null), which shows the retry container; a closed card opens
 * nothing.
 */
class RecipeCompilerViewModel(private val service: () -> DeeplinkApi) : ViewModel() {
    private val disposables = CompositeDisposable()
    private var recipe: RecipeWrapper? = null
    private var link: RecipeLink? = null
    private var contentReady = false
    private var closed = false
    private var opened = false

    /** (recipe name, linked products with quantities) when the link is loaded; (null, null) when it failed. */
    val recipeLinkLoadedEvent: LiveData<Pair<String?, Map<String, Int>?>> = SingleLiveEvent()

    /** (link url, linked products with quantities) to open. */
    val openRecipeLinkEvent: LiveData<Pair<String, Map<String, Int>?>> = SingleLiveEvent()

    fun triggerOpenLink(recipe: RecipeWrapper) {
        this.recipe = recipe
        load()
    }

    fun contentReady() {
        contentReady = true
        openWhenReady()
    }

    fun retry() = load()

    fun flavorSetClose() {
        closed = true
    }

    private fun load() {
        val recipeId = recipe?.id ?: return
        disposables.add(service().getRecipeLink(recipeId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                link = it
                (recipeLinkLoadedEvent as SingleLiveEvent).value = (it.name ?: recipe?.name) to it.sellingUnitIds
                openWhenReady()
            }, {
                (recipeLinkLoadedEvent as SingleLiveEvent).value = null to null
            }))
    }

    private fun openWhenReady() {
        val loaded = link ?: return
        if (!contentReady || closed || opened) return
        opened = true
        (openRecipeLinkEvent as SingleLiveEvent).value = loaded.url to loaded.sellingUnitIds
    }

    override fun onCleared() {
        disposables.clear()
    }
}
