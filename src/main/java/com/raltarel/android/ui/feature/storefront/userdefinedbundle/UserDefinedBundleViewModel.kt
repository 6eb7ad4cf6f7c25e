package com.raltarel.android.ui.feature.storefront.userdefinedbundle

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.analytics2.AnalyticsTracker
import app.descriptor.ScreenDescriptor
import app.descriptor.ScreenType
import category.CategoryRepository
import com.raltarel.android.model.listitems.CategoryItem
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import viewmodel.LiveDataResult

/**
 * The items of a user-defined bundle's list: its category from the category service, each sub
 * category's header followed by its products (an empty list for a category without any); a
 * category the service does not know gives an error. While the list is shown its screen is tracked.
 */
class UserDefinedBundleViewModel(
    private val categoryRepository: CategoryRepository,
    private val analytics: AnalyticsTracker
) : ViewModel() {
    val items = MutableLiveData<LiveDataResult<List<Any>>>()
    val descriptor = MutableLiveData<ScreenDescriptor>()
    private var categoryId: String? = null
    private var disposable: Disposable? = null
    private var visible = false

    /** Loads [categoryId] unless it is loaded already; [reload] loads it again. */
    fun loadCategory(categoryId: String, reload: Boolean = false) {
        if (!reload && categoryId == this.categoryId && items.value?.isSuccess == true) return
        this.categoryId = categoryId
        disposable?.dispose()
        disposable = categoryRepository.category(categoryId)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ page ->
                val list = ArrayList<Any>()
                page.subcategories.forEach { sub ->
                    list.add(CategoryItem(sub.id, sub.name).apply { level = 2 })
                    list.addAll(sub.products)
                }
                descriptor.value = AnalyticsTracker.EventBuilder(ScreenType.LISTER).putParam("category_id", page.id).buildScreen()
                items.value = LiveDataResult.success(list)
                if (visible) onVisible()
            }, { items.value = LiveDataResult.error(it) })
    }

    fun onVisible() {
        visible = true
        descriptor.value?.let { analytics.trackScreen(it) }
    }

    fun onHidden() {
        visible = false
    }

    override fun onCleared() {
        disposable?.dispose()
    }
}
