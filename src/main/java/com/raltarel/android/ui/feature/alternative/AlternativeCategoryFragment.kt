/*
 * Shows a list of alternatives for an item that cannot be supplied, and tracks that screen.
 * onCreate injects dependencies and builds a SparseDelegateAdapter with one
 * ReplaceableItemSection, which it keeps in unavailableDelegate. showAlternatives then builds one
 * ScreenDescriptor from the item and from, and passes it to the section, the impression tracker,
 * the screen tracking call and the list submission. applyDescriptor pushes a descriptor to the
 * delegate registered under SingleArticleDelegate.viewType and to the impression tracker. Both
 * from and analyticsHelper must be set before showAlternatives is called.
 */
package com.raltarel.android.ui.feature.alternative

import android.content.Context
import android.os.Bundle
import app.ui.adapter.SparseDelegateAdapter
import app.analytics2.AnalyticsTracker
import com.raltarel.android.model.listitems.ListItem
import com.raltarel.android.model.listitems.ReplaceableItem
import app.adapters.ReplaceableItemSection
import app.adapters.SingleArticleDelegate
import app.instance.InstanceHolder
import app.list.BaseListAdapter
import app.ui.list.BaseRecyclerFragment
import app.descriptor.ContextDescriptor
import app.descriptor.ScreenDescriptor
import app.descriptor.ScreenType
import app.delivery.EventContexts

class AlternativeCategoryFragment : BaseRecyclerFragment() {

    /**
     * Set only by createDelegateAdapter. It stays null if onCreate had no context, and then the
     * safe calls in showAlternatives do nothing.
     */
    private var unavailableDelegate: ReplaceableItemSection? = null
    /**
     * Read by showAlternatives. Reading it before it is assigned throws, because it is lateinit.
     */
    lateinit var analyticsHelper: AnalyticsTracker

    /**
     * Value sent as the "from" parameter of the tracked screen.
     */
    var from: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        InstanceHolder.getInstance().injectAlternativeCategoryFragment(this)
        // With no context, null is passed to the adapter setter and no section is created.
        setDelegateAdapter(context?.let { createDelegateAdapter(it) })
    }

    fun showAlternatives(unavailableItem: ReplaceableItem, alternatives: List<ListItem>) {

        // Built once so the selection, the tracked screen and the submitted items all share the
        // same descriptor.
        val descriptor = buildAnalyticsDescriptor(unavailableItem)

        // The as? cast gives null when the section is not a SingleArticleDelegate, so the
        // selection is skipped instead of throwing.
        val selectionDelegate = unavailableDelegate as? SingleArticleDelegate
        selectionDelegate?.setSelection(descriptor)
        unavailableDelegate?.setReplaceableItem(unavailableItem)

        // When the item has no unavailable decorator, this gives null and the tracker's decorators
        // are left unchanged.
        createDecorator(unavailableItem)?.let { getImpressionTracker().setDecorators(listOf(it)) }

        analyticsHelper.trackScreen(descriptor)
        super.submitItems(alternatives, descriptor)
        super.scheduleScrollRefresh(true)
    }

    protected override fun applyDescriptor(descriptor: ScreenDescriptor) {
        val adapter = getDelegateAdapter()
        // Only a SparseDelegateAdapter is searched by view type; any other adapter only updates
        // the impression context.
        if (adapter is SparseDelegateAdapter) {
            (adapter.getDelegate(SingleArticleDelegate.viewType) as SingleArticleDelegate).setSelection(descriptor)
        }
        getImpressionTracker().setImpressionContext(descriptor)
    }

    private fun buildAnalyticsDescriptor(replaceableItem: ReplaceableItem): ScreenDescriptor {
        val builder = AnalyticsTracker.EventBuilder(ScreenType.LISTER_ALTERNATIVES)
            .putParam("from", from)

        val decorator = createDecorator(replaceableItem)
        if (decorator != null) {
            builder.addListener(decorator)
        }

        return builder.buildScreen()
    }

    private fun createDecorator(replaceableItem: ReplaceableItem): ContextDescriptor? {
        // When the item has no unavailable decorator, this returns null. The descriptor then gets
        // no listener.
        val decorator = replaceableItem.getUnavailableDecorator()
        return decorator?.let { EventContexts.unavailabilityContext(replaceableItem.itemId, it) }
    }

    protected fun createDelegateAdapter(context: Context): SparseDelegateAdapter {
        val adapter = SparseDelegateAdapter()

        unavailableDelegate = ReplaceableItemSection()
        // The !! cannot fail, because the field was assigned on the line before.
        adapter.registerDelegate(unavailableDelegate!!)

        return adapter
    }
}
