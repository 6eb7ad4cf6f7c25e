/*
 * Hosts AlternativeCategoryFragment in the content_body child container and feeds it the data
 * passed in its arguments. createArguments packs the item's replacements, the item itself and from
 * into a Bundle, and onCreate reads the list and the item back. onViewCreated sets the toolbar
 * title, gives from to the child and then asks the child to show the alternatives. This relies on
 * onCreate running before onViewCreated, so the two fields are filled first.
 */
package com.raltarel.android.ui.feature.alternative

import android.os.Bundle
import android.view.View
import app.cart2.ShoppingCartManager
import com.raltarel.android.R
import com.raltarel.android.model.listitems.ListItem
import com.raltarel.android.model.listitems.ReplaceableItem
import profile.editor.ListItemEditView
import extensions.findFragmentById
import extensions.nonNullPair
import app.instance.InstanceHolder
import app.injection2.ToolbarFragment
import java.util.ArrayList

class AlternativeSublistFragment : ToolbarFragment<ListItemEditView>() {

    lateinit var shoppingCartManager: ShoppingCartManager
    /**
     * Null when there are no arguments or the key is absent.
     */
    private var unavailableItem: ReplaceableItem? = null
    private var alternatives: List<ListItem>? = null

    /**
     * Null when the navigation host does not implement ListItemEditView.
     */
    override fun getPresenter() = navigationManager.getHost() as? ListItemEditView

    override fun getLayoutResId(): Int = R.layout.fragment_alternative_sublist

    override fun allowsFloatingView(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        InstanceHolder.getInstance().injectAlternativeSublistFragment(this)

        alternatives = arguments?.getParcelableArrayList(EXTRA_ALTERNATIVES)
        unavailableItem = arguments?.getParcelable(EXTRA_UNAVAILABLE_ITEM)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val title = getString(R.string.Lister_Alternatives_Header_Title_COPY)
        setToolbarTitle(title)

        // Null if content_body holds no AlternativeCategoryFragment. Then both the from assignment
        // and showAlternatives are skipped.
        val fragment = getChildFragmentManager().findFragmentById<AlternativeCategoryFragment>(R.id.content_body)

        fragment?.let {
            // Set before showAlternatives, because that call reads from when it builds the tracked
            // descriptor.
            it.from = arguments?.getString(EXTRA_FROM)
        }

        // The block receives the stored item and list as item and items.
        nonNullPair(unavailableItem, alternatives) { item, items -> fragment?.showAlternatives(item, items) }
    }

    companion object {
        private const val EXTRA_ALTERNATIVES = "EXTRA_ALTERNATIVES"
        private const val EXTRA_UNAVAILABLE_ITEM = "EXTRA_UNAVAILABLE_ITEM"
        private const val EXTRA_FROM = "EXTRA_FROM"

        fun createArguments(unavailableItem: ReplaceableItem, from: String?): Bundle {
            val args = Bundle()
            // The list is copied into an ArrayList because putParcelableArrayList accepts only an
            // ArrayList.
            args.putParcelableArrayList(EXTRA_ALTERNATIVES, ArrayList(unavailableItem.getReplacements()))
            args.putParcelable(EXTRA_UNAVAILABLE_ITEM, unavailableItem)
            // A null from is stored, and getString then returns null for it.
            args.putString(EXTRA_FROM, from)
            return args
        }
    }
}
