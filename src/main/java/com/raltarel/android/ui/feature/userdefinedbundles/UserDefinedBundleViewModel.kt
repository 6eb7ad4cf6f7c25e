package com.raltarel.android.ui.feature.userdefinedbundles

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import account.ArticleCache
import api.UserDefinedBundleApi
import app.analytics2.AnalyticsTracker
import app.cart4.CartOperations
import app.descriptor.ActionType
import com.raltarel.android.model.Article
import com.raltarel.android.model.ImageUploadContext
import com.raltarel.android.model.ImageUploadResponse
import com.raltarel.android.model.UpdatedUserDefinedBundle
import com.raltarel.android.model.UserDefinedBundle
import com.raltarel.android.model.UserDefinedBundleDetails
import com.raltarel.android.model.listitems.ListItem
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers
import viewmodel.LiveDataResult
import viewmodel.SingleLiveEvent
import java.io.File

/**
 * The bundle the compiler screens share: its details and articles as the backend keeps them, the
 * articles being edited, and the saving, deleting, photo and add-to-basket requests. A new bundle
 * has no id until it is saved; saving a new bundle or deleting one closes the compiler.
 */
class UserDefinedBundleViewModel(
    private val service: () -> UserDefinedBundleApi,
    private val uploadImage: (File, ImageUploadContext) -> Single<ImageUploadResponse>,
    private val cartOperations: CartOperations,
    private val articleCache: ArticleCache,
) : ViewModel() {

    enum class ButtonState { ENABLED, DISABLED, CLOSED }

    enum class Event { EMPTY_NAME, EMPTY_ARTICLES }

    private var details: UserDefinedBundleDetails? = null
    private var editMode = false
    private val disposables = CompositeDisposable()

    val bundleId: String?
        get() = details?.id

    val bundleName = MutableLiveData<String>()
    val articles = MutableLiveData<List<ListItem>>(emptyList())
    val imageId = MutableLiveData<String>()
    /** The event each article row's click is tracked with: the edit screen's while editing, else the bundle's. */
    val analyticsEvent = MutableLiveData<AnalyticsTracker.EventBuilder>()
    val events = SingleLiveEvent<Event>()
    /** Each request's state once: a screen shown again does not take an earlier save for a new one. */
    val requestState = SingleLiveEvent<LiveDataResult<UserDefinedBundle>>()
    /** The uploaded photo: its url prefix and image id. */
    val photoResult = MutableLiveData<LiveDataResult<Pair<String, String>>>()

    private val searchRequests = SingleLiveEvent<Unit>()
    private val closeEvents = SingleLiveEvent<Unit>()
    private val buttonStates = MutableLiveData<ButtonState>()
    private val contentChanges = SingleLiveEvent<Unit>()

    fun searchRequests(): LiveData<Unit> = searchRequests

    /** The search on top gives way to the details, which show what a request does. */
    fun closeEvents(): LiveData<Unit> = closeEvents

    fun buttonStates(): LiveData<ButtonState> = buttonStates

    /** The backend's bundle changed: saved, deleted or given a photo. */
    fun contentChanges(): LiveData<Unit> = contentChanges

    fun setDetails(details: UserDefinedBundleDetails?) {
        this.details = details
        details?.name?.let { bundleName.value = it }
        details?.imageId?.let { imageId.value = it }
        analyticsEvent.value = articleEvent()
    }

    /** The shown compiler starts from the bundle as it is, with its buttons usable. */
    fun reset() {
        editMode = false
        buttonStates.value = ButtonState.ENABLED
        analyticsEvent.value = articleEvent()
    }

    /** Loads the saved bundle again, unless its articles are being edited. */
    fun refresh() {
        val id = bundleId ?: return
        if (editMode) return
        request(service().getBundle(id), changes = false)
    }

    fun addIngredient() {
        searchRequests.value = Unit
    }

    /** Puts an article in the bundle being edited, once. */
    fun addArticle(article: ListItem) {
        val list = articles.value.orEmpty()
        if (list.none { it.id == article.id }) articles.value = list + article
    }

    /** A selected article leaves the bundle being edited. */
    fun selectArticle(articleId: String) {
        articles.value = articles.value.orEmpty().filter { it.id != articleId }
    }

    fun setEditMode(editMode: Boolean) {
        this.editMode = editMode
        analyticsEvent.value = articleEvent()
    }

    /** Saves the name and the articles: a new bundle is created, a saved one changed. */
    fun saveBundle(name: String) {
        val list = articles.value.orEmpty()
        when {
            name.isBlank() -> events.value = Event.EMPTY_NAME
            list.isEmpty() -> events.value = Event.EMPTY_ARTICLES
            else -> {
                val bundle = UpdatedUserDefinedBundle(name.trim(), list.map { Article(it.id, 1) })
                val id = bundleId
                request(if (id == null) service().createBundle(bundle) else service().updateBundle(id, bundle), close = id == null)
            }
        }
    }

    fun deleteBundle() {
        val id = bundleId ?: return
        start()
        disposables.add(service().deleteBundle(id)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                requestState.value = LiveDataResult.success(null)
                contentChanges.value = Unit
                buttonStates.value = ButtonState.CLOSED
            }, ::fail))
    }

    /** Each article of the bundle goes into the cart once. */
    fun addToBasket() {
        val list = articles.value.orEmpty()
        if (list.isEmpty()) {
            events.value = Event.EMPTY_ARTICLES
            return
        }
        // The cart adds articles it knows.
        articleCache.cacheArticles(list)
        val builder = AnalyticsTracker.EventBuilder(ActionType.ADD_PRODUCTS).putParam("bundle_id", bundleId, true)
        list.forEach { cartOperations.addItemToCart(it, 1, null, builder) }
    }

    /** The bundle shows the photo uploaded with [imageId]. */
    fun updatePhoto(urlPrefix: String, imageId: String) {
        val id = bundleId ?: return
        details?.photoUrl = urlPrefix
        request(service().setImage(id, mapOf("image_id" to imageId)))
    }

    /** Uploads a bundle's photo; there is none for a bundle not saved yet. */
    fun uploadPhoto(file: File, bundleId: String?) {
        if (bundleId == null) {
            photoResult.value = LiveDataResult.error("No bundle for the photo")
            return
        }
        photoResult.value = LiveDataResult.loading()
        disposables.add(uploadImage(file, ImageUploadContext.USER_DEFINED_BUNDLE)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ photoResult.value = LiveDataResult.success(it.urlPrefix to it.id) },
                { photoResult.value = LiveDataResult.error(it) }))
    }

    private fun request(call: Single<UserDefinedBundle>, close: Boolean = false, changes: Boolean = true) {
        start(changes)
        disposables.add(call.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ bundle ->
                details = bundle.details
                bundle.details?.name?.let { bundleName.value = it }
                bundle.details?.imageId?.let { imageId.value = it }
                articles.value = bundle.articles.orEmpty()
                requestState.value = LiveDataResult.success(bundle)
                if (changes) contentChanges.value = Unit
                buttonStates.value = if (close) ButtonState.CLOSED else ButtonState.ENABLED
            }, ::fail))
    }

    private fun start(close: Boolean = true) {
        if (close) closeEvents.value = Unit
        buttonStates.value = ButtonState.DISABLED
        requestState.value = LiveDataResult.loading()
    }

    private fun fail(throwable: Throwable) {
        requestState.value = LiveDataResult.error(throwable)
        buttonStates.value = ButtonState.ENABLED
    }

    private fun articleEvent() = AnalyticsTracker.EventBuilder(ActionType.OPEN_PRODUCT)
        .putParam("bundle_id", bundleId).putParam("edit_mode", editMode)

    override fun onCleared() {
        disposables.dispose()
    }
}
