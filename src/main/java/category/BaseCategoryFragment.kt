package category

import adapters.CategoryItemAdapter
import adapters.CategoryListAdapter
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.descriptor.ScreenDescriptor
import app.instance.InstanceHolder
import app.navigation.Navigator
import app.support.ImageLoader
import com.raltarel.android.R
import com.raltarel.android.model.listitems.CategoryItem
import com.raltarel.android.navigation.NavigationManager

/**
 * Base of a category page (fragment_category): a sub category strip (rv_sub_category) above the
 * list (recycler_view, inside touch_listener), and an error text (category_error) shown when
 * loading fails. Its [CategoryViewModel] calls the abstract members.
 */
abstract class BaseCategoryFragment : Fragment() {

    private var listAdapterField: CategoryListAdapter? = null
    private var categoryItemAdapter: CategoryItemAdapter? = null
    private var loaded = false

    val listAdapter: CategoryListAdapter?
        get() = listAdapterField

    fun setListAdapter(adapter: CategoryListAdapter) {
        listAdapterField = adapter
    }

    fun setCategoryItemAdapter(adapter: CategoryItemAdapter) {
        categoryItemAdapter = adapter
    }

    /** True once items have been shown (the page is no longer loading). */
    fun setLoading(loaded: Boolean) {
        this.loaded = loaded
    }

    fun isLoaded() = loaded

    fun getImageLoader(): ImageLoader = InstanceHolder.getInstance().imageLoader()

    fun getNavigationManager(): NavigationManager = InstanceHolder.getInstance().provideRetryPolicy()

    /** The navigator currently hosting the screens. */
    protected fun NavigationManager.getCurrentNavigator(): Navigator? = getHost()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_category, container, false)

    /** Puts [adapter] on the list (a vertical list unless it has a layout manager already). */
    fun attachListAdapter(adapter: RecyclerView.Adapter<*>?) {
        val recyclerView = view?.findViewById<RecyclerView>(R.id.recycler_view) ?: return
        if (recyclerView.layoutManager == null) recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
    }

    open fun createAdapter(context: Context): CategoryListAdapter = CategoryListAdapter()

    /** Hands [items] to the adapter on the list and hides the error text. */
    open fun onDataLoaded(items: List<Any>, descriptor: ScreenDescriptor) {
        view?.findViewById<View>(R.id.category_error)?.visibility = View.GONE
        when (val adapter = view?.findViewById<RecyclerView>(R.id.recycler_view)?.adapter) {
            is CategoryListAdapter -> adapter.setItems(items)
            is CategoryItemAdapter -> adapter.setItems(items.filterIsInstance<CategoryItem>())
        }
    }

    /** Loading the page failed: the list stays as it is and the error text shows. */
    fun onLoadFailed() {
        view?.findViewById<View>(R.id.category_error)?.visibility = View.VISIBLE
    }

    abstract fun refresh()

    abstract fun showItems(items: List<Any>, descriptor: ScreenDescriptor)

    abstract fun onCategoriesLoaded(items: List<Any>, descriptor: ScreenDescriptor)

    abstract fun onSubCategoriesLoaded(items: List<CategoryItem>)

    abstract fun scrollToCategory(position: Int, immediate: Boolean)

    abstract fun scrollToSubCategory(position: Int)

    abstract fun onTargetSelected(target: String)

    open fun onBackPressed() {}
}
