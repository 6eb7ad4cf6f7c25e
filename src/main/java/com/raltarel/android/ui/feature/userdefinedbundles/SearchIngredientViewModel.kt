package com.raltarel.android.ui.feature.userdefinedbundles

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import api.UserDefinedBundleApi
import com.raltarel.android.model.listitems.ListItem
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * The articles the backend finds for the ingredient search's term. A new search drops the answer
 * of the one before; a failed search shows no articles.
 */
class SearchIngredientViewModel(private val service: () -> UserDefinedBundleApi) : ViewModel() {

    private val results = MutableLiveData<List<ListItem>>()
    private val disposables = CompositeDisposable()

    fun results(): LiveData<List<ListItem>> = results

    fun search(query: String) {
        disposables.clear()
        disposables.add(service().searchArticles(query)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ results.value = it }, { results.value = emptyList() }))
    }

    override fun onCleared() {
        disposables.clear()
    }
}
