package com.raltarel.android.ui.feature.deliveryfeedback

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import account.DeliveryRepository
import com.raltarel.android.model.FeedbackConfirmationState
import com.raltarel.android.model.IssueReason
import com.raltarel.android.model.IssueResolutionOption
import com.raltarel.android.model.Rating
import com.raltarel.android.model.RatingEmotion
import com.raltarel.android.model.RatingFeedback
import com.raltarel.android.model.RatingProduct
import io.reactivex.rxjava3.disposables.CompositeDisposable
import viewmodel.LiveDataResult
import viewmodel.SchedulerProvider
import viewmodel.SingleLiveEvent

/**
 * The delivery feedback flow's shared state (scoped to DeliveryFeedbackActivity): the delivery, the
 * emotion chosen for it, products and photos picked on the way, and sending the rating with its
 * feedback text to the backend. Without a chosen emotion nothing is sent and the send fails.
 */
class DeliveryFeedbackViewModel(
    private val deliveryRepository: DeliveryRepository,
    private val schedulerProvider: SchedulerProvider
) : ViewModel() {
    private var id = ""
    private var emotion: RatingEmotion? = null
    private var handled = false
    private val selectedProducts = MutableLiveData<List<RatingProduct>>(emptyList())
    private val productImagePaths = mutableListOf<String>()
    private val send = MutableLiveData<LiveDataResult<FeedbackConfirmationState>>()
    // Each state reaches an observer once: one observing after an earlier result does not get that result.
    private val resolution = SingleLiveEvent<LiveDataResult<IssueResolutionOption>>()
    // A single event too, so a screen shown again does not act on an earlier submit's answer.
    private val submit = SingleLiveEvent<LiveDataResult<Boolean>>()
    private val disposables = CompositeDisposable()

    val deliveryId: String
        get() = id

    /** The emotion the customer chose for the delivery, null when none was chosen. */
    val rating: RatingEmotion?
        get() = emotion

    /** What the backend confirmed for the sent feedback; REPORT until it answered. */
    var feedbackOptions: FeedbackConfirmationState = FeedbackConfirmationState.REPORT
        private set

    val sendState: LiveData<LiveDataResult<FeedbackConfirmationState>>
        get() = send

    /** The state of the last resolution sent with [submitResolution]. */
    val resolutionResult: LiveData<LiveDataResult<IssueResolutionOption>>
        get() = resolution

    /** The delivery the feedback is about (the delivery-time screen's name for [deliveryId]). */
    val feedbackId: String
        get() = id

    /** The state of the last delivery-time feedback sent with [submitRating]. */
    val submitState: LiveData<LiveDataResult<Boolean>>
        get() = submit

    fun setDeliveryId(deliveryId: String) {
        id = deliveryId
    }

    fun setEmotion(selectedEmotion: RatingEmotion?) {
        emotion = selectedEmotion
    }

    fun setSelectedProducts(products: List<RatingProduct>) {
        selectedProducts.value = products
    }

    fun getSelectedProductsLiveData(): LiveData<List<RatingProduct>> = selectedProducts

    fun setProductImagePaths(paths: List<String>) {
        productImagePaths.clear()
        productImagePaths.addAll(paths)
    }

    fun getProductImagePaths(): List<String> = productImagePaths.toList()

    /** The customer went on to one of the issue categories, which take the feedback from here. */
    fun markHandled() {
        handled = true
    }

    /** Sends the chosen rating with [text] as its feedback (none when blank); once at a time. */
    fun sendFeedback(text: String) {
        if (send.value?.status == viewmodel.ResultStatus.LOADING) return
        val chosen = emotion ?: run {
            send.value = LiveDataResult.error("No rating chosen")
            return
        }
        send.value = LiveDataResult.loading()
        val feedback = RatingFeedback(reason = if (handled) IssueReason.UNKNOWN else IssueReason.NONE,
            text = text.trim().takeIf { it.isNotEmpty() })
        disposables.add(deliveryRepository.getDeliveryService()
            .rateDelivery(id, mapOf("rating" to Rating(chosen.value), "feedback" to feedback))
            .subscribeOn(schedulerProvider.ioScheduler)
            .observeOn(schedulerProvider.mainThreadScheduler)
            .subscribe({ answer ->
                feedbackOptions = FeedbackConfirmationState.values()
                    .firstOrNull { it.name == answer["confirmation_state"] } ?: FeedbackConfirmationState.REPORT
                send.value = LiveDataResult.success(feedbackOptions)
            }, { send.value = LiveDataResult.error(it) }))
    }

    /** Sends the resolution the customer chose for the delivery's reported issue. */
    fun submitResolution(option: IssueResolutionOption) {
        resolution.value = LiveDataResult.loading()
        disposables.add(deliveryRepository.getDeliveryService()
            .chooseResolution(id, mapOf("resolution" to option.name))
            .subscribeOn(schedulerProvider.ioScheduler)
            .observeOn(schedulerProvider.mainThreadScheduler)
            .subscribe({ resolution.value = LiveDataResult.success(option) }, { resolution.value = LiveDataResult.error(it) }))
    }

    /** Sends [text] as the delivery-time feedback of the delivery; once at a time. */
    fun submitRating(text: String) {
        if (submit.value?.status == viewmodel.ResultStatus.LOADING) return
        submit.value = LiveDataResult.loading()
        disposables.add(deliveryRepository.getDeliveryService()
            .sendDeliveryTimeFeedback(id, mapOf("text" to text.trim()))
            .subscribeOn(schedulerProvider.ioScheduler)
            .observeOn(schedulerProvider.mainThreadScheduler)
            .subscribe({ submit.value = LiveDataResult.success(true) }, { submit.value = LiveDataResult.error(it) }))
    }

    override fun onCleared() {
        disposables.clear()
    }

    // ---- missing products (missingproduct/, mpr) ----
    private val missing = MutableLiveData<List<RatingProduct>>(emptyList())
    private val missingIssueOptions = MutableLiveData<LiveDataResult<List<IssueResolutionOption>>>()

    /** The products the customer reported missing, each with how many of it ([RatingProduct.errorCount]). */
    val missingProducts: LiveData<List<RatingProduct>>
        get() = missing

    /** How the missing products can be resolved, as the backend answered their report. */
    val issueOptions: LiveData<LiveDataResult<List<IssueResolutionOption>>>
        get() = missingIssueOptions

    /**
     * Whether the reported products did not come at all (then each chosen product counts as missing
     * in full) rather than only some of them; false unless a screen before sets it.
     */
    var isProductNotDelivered = false

    fun submitMissingProducts(products: List<RatingProduct>) {
        missing.value = products
    }

    /**
     * Reports [missingProducts] of the delivery with [comment] (as typed) to the backend; once at a
     * time. Its answer, the resolutions offered, goes to [issueOptions] before [submitState] succeeds.
     */
    fun submitComment(comment: String) {
        if (submit.value?.status == viewmodel.ResultStatus.LOADING) return
        submit.value = LiveDataResult.loading()
        val products = missing.value.orEmpty().map { mapOf("id" to it.id, "count" to it.errorCount) }
        disposables.add(deliveryRepository.getDeliveryService()
            .reportMissingProducts(id, mapOf("products" to products, "comment" to comment))
            .subscribeOn(schedulerProvider.ioScheduler)
            .observeOn(schedulerProvider.mainThreadScheduler)
            .subscribe({ answer ->
                missingIssueOptions.value = LiveDataResult.success(answer["resolution_options"].orEmpty()
                    .mapNotNull { option -> IssueResolutionOption.values().firstOrNull { it.name == option } })
                submit.value = LiveDataResult.success(true)
            }, { submit.value = LiveDataResult.error(it) }))
    }

    // ---- bad-quality products (badqualityproduct/*) ----
    private val qualityProducts = MutableLiveData<List<RatingProduct>>(emptyList())
    // Single events, so a screen shown again does not act on an earlier report's answer.
    private val qualitySubmit = SingleLiveEvent<LiveDataResult<Boolean>>()
    private val qualityOptions = SingleLiveEvent<LiveDataResult<List<IssueResolutionOption>>>()
    private var qualitySending = false

    /** The products the customer picked as of bad quality. */
    val badProducts: LiveData<List<RatingProduct>>
        get() = qualityProducts

    /** The state of the last bad-quality report sent with [submitFeedback]; success when no resolution is offered. */
    val submitStatus: LiveData<LiveDataResult<Boolean>>
        get() = qualitySubmit

    /** The resolutions the backend offered for the last bad-quality report. */
    val issueResolutionOptions: LiveData<LiveDataResult<List<IssueResolutionOption>>>
        get() = qualityOptions

    /** The delivery and emotion the feedback being written is for. */
    data class DraftRating(val deliveryId: String, val emotion: RatingEmotion?)

    fun getDraftRating() = DraftRating(id, emotion)

    /** Keeps the products picked as of bad quality (the quality flow's product selection). */
    fun setMissingProducts(products: List<RatingProduct>) {
        qualityProducts.value = products
    }

    /** The product the photos are taken of: the first picked as of bad quality. */
    fun getProduct(): RatingProduct? = qualityProducts.value?.firstOrNull()

    private val qualityImagePaths = MutableLiveData<Set<String>>()

    /** The kept photos' file paths, as they change. */
    fun getImagePaths(): LiveData<Set<String>> = qualityImagePaths.also { if (it.value == null) it.value = getCurrentImagePaths() }

    fun getCurrentImagePaths(): Set<String> = productImagePaths.toSet()

    /** Keeps a photo (its file path) for the report; a path kept already is kept once. */
    fun addImagePath(path: String) {
        if (path !in productImagePaths) productImagePaths.add(path)
        qualityImagePaths.value = getCurrentImagePaths()
    }

    fun removeImagePath(path: String) {
        productImagePaths.remove(path)
        qualityImagePaths.value = getCurrentImagePaths()
    }

    /** Reports the [badProducts] with [text] and the photo paths as of bad quality; once at a time. */
    fun submitFeedback(text: String) {
        if (qualitySending) return
        qualitySending = true
        qualitySubmit.value = LiveDataResult.loading()
        val products = qualityProducts.value.orEmpty().map { mapOf("id" to it.id, "count" to it.count) }
        disposables.add(deliveryRepository.getDeliveryService()
            .reportBadQuality(id, mapOf("products" to products, "text" to text.trim(), "photos" to productImagePaths.map { java.io.File(it).name }))
            .subscribeOn(schedulerProvider.ioScheduler)
            .observeOn(schedulerProvider.mainThreadScheduler)
            .doFinally { qualitySending = false }
            .subscribe({ answer ->
                val options = answer["resolution_options"].orEmpty().mapNotNull { o -> IssueResolutionOption.values().firstOrNull { it.name == o } }
                if (options.isEmpty()) qualitySubmit.value = LiveDataResult.success(true)
                else qualityOptions.value = LiveDataResult.success(options)
            }, { qualitySubmit.value = LiveDataResult.error(it) }))
    }
}
