package app.search

import account.PmlRepository
import androidx.lifecycle.LiveData
import androidx.lifecycle.r_2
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

   private val _pageResult = r_2<LiveDataResult<PMLRoot>>()

   private val _pageIdResult = r_2<String>()

   fun loadSearchPage() {
      // An empty search emits only the fixed page id and fetches nothing; otherwise the fetched
      // root or its error goes to pageResult.
      if (emptySearch) {
         _pageIdResult.o("empty-search-page-root")
      } else {
         subscribeSingle(
               targetedContentControl.fetchPmlRoot(),
               { _pageResult.o(LiveDataResult.success(it)) },
               { _pageResult.o(LiveDataResult.error(it)) })
      }
   }

   /**
    * Takes effect only on the next loadSearchPage call.
    */
   fun setEmptySearch(emptySearch: Boolean) {
      this.emptySearch = emptySearch
   }
}
