/*
 * Publishes a search page to observers through two LiveData streams. When the empty-search flag is
 * set, loadSearchPage emits a fixed page id on pageIdResult. Otherwise it subscribes to the
 * repository's pmlRoot and emits a success or an error, wrapped in LiveDataResult, on pageResult.
 * setEmptySearch must be called before loadSearchPage for the flag to take effect.
 */
package app.search

import account.PmlRepository
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.raltarel.android.model.PMLRoot
import viewmodel.LiveDataResult
import viewmodel.RxViewModel
import viewmodel.SchedulerProvider

class SearchPageViewModel(
      private val targetedContentControl: PmlRepository,
      schedulerProvider: SchedulerProvider,
) : RxViewModel(schedulerProvider) {

   val pageResult: LiveData<LiveDataResult<PMLRoot>>
      get() = _pageResult

   val pageIdResult: LiveData<String>
      get() = _pageIdResult

   private var emptySearch: Boolean = false

   private val _pageResult = MutableLiveData<LiveDataResult<PMLRoot>>()

   private val _pageIdResult = MutableLiveData<String>()

   fun loadSearchPage() {
      if (emptySearch) {
         _pageIdResult.setValue("empty-search-page-root")
      } else {
         subscribeSingle(
               targetedContentControl.pmlRoot,
               { _pageResult.setValue(LiveDataResult.success(it)) },
               { _pageResult.setValue(LiveDataResult.error(it)) })
      }
   }

   fun setEmptySearch(emptySearch: Boolean) {
      this.emptySearch = emptySearch
   }
}
