/*
 * Shows a list of unavailable order articles in a vertical RecyclerView and reports view
 * impressions for them. The init block builds the adapter and layout manager, and bindSection and
 * the setters pass data on to that adapter, so they have no effect in edit mode, where the adapter
 * stays null. childViewImpressions walks the visible rows, marks each reported row as activated
 * and records its id in activatedIds; resetActivated and detaching clear that state. The viewport
 * and scroll-bounds checkers are created on attach, and until then no impressions are produced.
 */
package com.raltarel.android.ui.widget.unavailability.section

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.raltarel.android.R
import com.raltarel.android.analytics.AnalyticsHelper
import com.raltarel.android.analytics.impression.ImpressionSource
import com.raltarel.android.analytics.model.AnalyticsEvent
import com.raltarel.android.analytics.model.EventCategory
import com.raltarel.android.model.decorators.Decorator
import com.raltarel.android.model.decorators.UnavailableDecorator
import com.raltarel.android.model.listitems.ListItem
import com.raltarel.android.model.listitems.OrderArticle
import com.raltarel.android.model.wrapper.UnavailableItemsSectionWrapper
import com.raltarel.android.ui.adapter.UnavailableItemsAdapter
import com.raltarel.android.ui.widget.decoration.SeparatorItemDecoration
import com.raltarel.android.util.ArticleAvailabilityFilter
import com.raltarel.android.util.ScrollBoundsChecker
import com.raltarel.android.util.ViewportChecker
import com.raltarel.android.util.unavailableItemParams
import kotlinx.android.synthetic.main.view_unavailable_items_section.view.*

/**
 * A view container to display a section of unavailable items.
 */
class UnavailableItemsSectionView @JvmOverloads constructor(
	context: Context,
	attrs: AttributeSet? = null,
	defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), ImpressionSource {

	private var viewportChecker: ViewportChecker? = null
	private var scrollBoundsChecker: ScrollBoundsChecker? = null
	private val articleFilter = ArticleAvailabilityFilter()
	// Ids of articles already reported. When a recycled row is bound to the same article again, it
	// is marked activated again from this list. Stays null in edit mode.
	private var activatedIds: MutableList<String>? = null
	private var screenDescriptor: AnalyticsEvent? = null
	private var adapter: UnavailableItemsAdapter? = null

	override fun onAttachedToWindow() {
		super.onAttachedToWindow()
		// Requires the parent to be a ViewGroup. Both checkers measure child rows against it.
		viewportChecker = ViewportChecker(parent as ViewGroup)
		scrollBoundsChecker = ScrollBoundsChecker(parent as ViewGroup)
	}

	override fun onDetachedFromWindow() {
		super.onDetachedFromWindow()
		// Clears the activation flag only on the rows that are visible. activatedIds is kept, so
		// the next impression pass restores the flag for those articles.
		val layoutManager = rv_unavailable_items.layoutManager as LinearLayoutManager
		val firstVisibleChildPosition = layoutManager.findFirstVisibleItemPosition()
		val lastVisibleChildPosition = layoutManager.findLastVisibleItemPosition()
		for (i in firstVisibleChildPosition..lastVisibleChildPosition) {
			val childItemView = layoutManager.findViewByPosition(i)
			childItemView?.isActivated = false
		}
	}

	// Items are set before the expanded state, so the expanded state applies to the new list.
	fun bindSection(sectionWrapper: UnavailableItemsSectionWrapper, isExpandable: Boolean, isExpanded: Boolean) {
		setItems(sectionWrapper.items, isExpandable)
		adapter?.setExpanded(isExpanded)
	}

	//<editor-fold desc="Public methods">
	fun setFrom(from: String?) {
		adapter?.setFrom(from)
	}

	fun setScreenDescriptor(screenDescriptor: AnalyticsEvent?) {
		this.screenDescriptor = screenDescriptor
		adapter?.setScreenDescriptor(screenDescriptor)
	}

	//</editor-fold>

	override val sectionImpression: AnalyticsHelper.EventBuilder?
		get() = null

	override val childViewImpressions: MutableList<AnalyticsHelper.EventBuilder>
		get() {
			val layoutManager = rv_unavailable_items.layoutManager as LinearLayoutManager
			val firstVisibleChildPosition = layoutManager.findFirstVisibleItemPosition()
			val lastVisibleChildPosition = layoutManager.findLastVisibleItemPosition()

			// The capacity is only a size hint and is one less than the visible count. For
			// example, rows 3..7 give a capacity of 4 while the loop visits five positions.
			val impressionList: MutableList<AnalyticsHelper.EventBuilder> = ArrayList(lastVisibleChildPosition - firstVisibleChildPosition)
			for (i in firstVisibleChildPosition..lastVisibleChildPosition) {
				// getOrNull skips positions outside the adapter's items, such as -1 when no row is
				// visible.
				val childArticle = adapter?.items?.getOrNull(i) ?: continue
				if (!articleFilter.isAvailable(childArticle)) continue
				val childItemView = layoutManager.findViewByPosition(i)
				if (childItemView != null) {
					activatedIds?.let {
						// Restores the flag on a rebound row so the check below does not report it
						// again.
						if (it.contains(childArticle.id)) childItemView.isActivated = true
					}
					// An activated view has already been reported and is not reported again
					if (viewportChecker?.isInViewport(childItemView) == true
						&& !childItemView.isActivated
					) {
						// Only articles with an UNAVAILABLE decorator produce an event, but every
						// row that enters the viewport is still activated and recorded.
						if (childArticle.hasDecorator(Decorator.Type.UNAVAILABLE)) {
							impressionList.add(buildImpression(childArticle))
						}
						childItemView.isActivated = true
						activatedIds?.add(childArticle.id)
					}
					// A row inside the scroll bounds loses its activation and recorded id in the
					// same pass, so a later pass can report it again.
					if (scrollBoundsChecker?.isWithinBounds(childItemView) == true) {
						childItemView.isActivated = false
						activatedIds?.remove(childArticle.id)
					}
				}
			}
			return impressionList
		}

	/**
	 * Clears the activated item ids when the list is within the scroll bounds.
	 */
	override fun resetActivated() {
		scrollBoundsChecker?.let {
			// Forgets all reported ids, but only when the whole list is within the scroll bounds.
			if (it.isWithinBounds(rv_unavailable_items)) activatedIds?.clear()
		}
	}

	//<editor-fold desc="Private methods">
	private fun buildImpression(childArticle: ListItem): AnalyticsHelper.EventBuilder {
		// The cast requires the article's UNAVAILABLE decorator to be an UnavailableDecorator.
		// childViewImpressions checks hasDecorator before calling.
		return AnalyticsHelper.EventBuilder(EventCategory.VIEW_TILE)
			.addParam("product_id", childArticle.id, true)
			.withScreenDescriptor(screenDescriptor)
			.addParam(unavailableItemParams(childArticle.id, childArticle.getDecorator(Decorator.Type.UNAVAILABLE) as UnavailableDecorator))
	}

	private fun setItems(
		items: List<OrderArticle>,
		isExpandable: Boolean
	) {
		// The animation flag is set before the items change, so the update uses it.
		adapter?.setAnimated(isExpandable)
		adapter?.updateItems(items)
	}
	//</editor-fold>

	init {
		LayoutInflater.from(context).inflate(R.layout.view_unavailable_items_section, this)
		// Turns off nested scrolling so the enclosing scrolling parent does the scrolling.
		rv_unavailable_items.setNestedScrollingEnabled(false)

		// In the editor preview only the layout is inflated, and the adapter, layout manager and
		// id list stay null.
		if (!isInEditMode) {
			val resources = context.resources
			val separator = ResourcesCompat.getDrawable(resources, R.drawable.separator_cart, context.theme)
			activatedIds = ArrayList()
			val layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
			rv_unavailable_items.layoutManager = layoutManager

			adapter = UnavailableItemsAdapter()
			rv_unavailable_items.addItemDecoration(SeparatorItemDecoration(separator, false, false))
			rv_unavailable_items.adapter = adapter
			sectionTitleTv.setText(R.string.Basket_EditBasket_UnavailableItemsSection_Title_COPY)
		}
	}
}
