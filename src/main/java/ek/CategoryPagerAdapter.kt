package ek

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.raltarel.android.model.listitems.CategoryItem
import com.raltarel.android.model.listitems.ListItem
import com.raltarel.android.ui.fragment.list.saleable.tab.CategoryTabFragment

/**
 * The storefront's category pages: one category tab per category, titled with its name. Only the
 * shown page may load its products.
 */
class CategoryPagerAdapter(fragmentManager: FragmentManager) :
    FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    private var categories: List<ListItem> = emptyList()
    private val pages = HashMap<Int, Fragment>()
    private var primary: Fragment? = null

    /** Replaces the categories; true when they changed (the tabs must then be rebuilt). */
    fun updateCategories(categories: List<ListItem>, categoryId: Int?): Boolean {
        if (categories.map { it.id } == this.categories.map { it.id }) return false
        this.categories = categories
        pages.clear()
        notifyDataSetChanged()
        return true
    }

    fun getFragmentAt(position: Int): Fragment? = pages[position]

    override fun getCount() = categories.size

    override fun getItem(position: Int): Fragment =
        CategoryTabFragment.newInstance(categories[position].id, getPageTitle(position).toString(), position, true)

    override fun getItemId(position: Int) = categories[position].id.hashCode().toLong()

    override fun getItemPosition(item: Any) = POSITION_NONE

    override fun getPageTitle(position: Int): CharSequence = (categories[position] as? CategoryItem)?.name ?: ""

    override fun instantiateItem(container: ViewGroup, position: Int): Any =
        super.instantiateItem(container, position).also { pages[position] = it as Fragment }

    override fun setPrimaryItem(container: ViewGroup, position: Int, item: Any) {
        super.setPrimaryItem(container, position, item)
        if (item !== primary) {
            (primary as? CategoryTabFragment)?.allowDataLoad(false)
            primary = item as Fragment
            (item as? CategoryTabFragment)?.allowDataLoad(true)
        }
    }
}
