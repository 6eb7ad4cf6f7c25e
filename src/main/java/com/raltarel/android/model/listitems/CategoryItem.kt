/*
 * Describes a category list item with a name, a level, optional child items and image ids, using
 * imageId as its first image and name as its item name.
 */
package com.raltarel.android.model.listitems

import kotlinx.parcelize.Parcelize
import app.listitems2.NamedImageListItem

@Parcelize
data class CategoryItem(
	var name: String = "",
	var level: Int = 0,
	var items: List<ListItem>? = null,
	var isIncludedInCategoryTree: Boolean = false,
	var imageId: String? = null,
	var headerImageId: String? = null
) : ListItem(ListItem.Type.CATEGORY), NamedImageListItem {

	override val itemName: String
		get() = name

	fun setLevels(level: Int) {
		this.level = level
	}

	override fun getFirstImageId() = imageId

	constructor(id: String, name: String) : this() {
		this.id = id
		this.name = name
	}

	/**
	 * Copies id, name, level, links and decorators, and gives items a new list holding the same
	 * children, so adding or removing children leaves the source untouched; extractLinksToMap runs
	 * only after links are set.
	 */
	constructor(toCopy: CategoryItem) : this(toCopy.id, toCopy.name) {
		level = toCopy.level
		links = toCopy.links
		if (toCopy.items != null) {
			items = ArrayList<ListItem>(toCopy.items!!)
		}
		decorators = toCopy.decorators
		extractLinksToMap()
	}
}
