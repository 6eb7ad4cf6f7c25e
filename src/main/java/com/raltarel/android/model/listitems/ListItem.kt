/*
 * ListItem holds one list entry's id, type, links and decorators, keeping each list alongside a
 * map keyed by type for quick lookup. Setting decorators and the PostDeserialize hooks rebuild the
 * maps from the lists. The saleable and replaceable queries all read decoratorMap. writeToParcel
 * and Creator.createFromParcel must stay in step, handling links, id, type, decorators, linkMap
 * and decoratorMap in that order.
 */
package com.raltarel.android.model.listitems

import android.os.Parcel
import android.os.Parcelable
import app.serialization.ExposedField
import com.raltarel.android.model.decorators.Decorator
import com.raltarel.android.model.decorators.Decorator.Type.PRICE
import com.raltarel.android.model.decorators.Decorator.Type.PROMO_PREVIEW
import com.raltarel.android.model.decorators.Decorator.Type.QUANTITY
import com.raltarel.android.model.decorators.Decorator.Type.UNAVAILABLE
import com.raltarel.android.model.decorators.UnavailableDecorator
import com.raltarel.android.model.decorators.quantity.QuantityDecorator
import com.raltarel.android.model.link.Link
import io.gsonfire.annotations.PostDeserialize

open class ListItem(
    @JvmField var links: MutableList<Link>? = null,
    var id: String = "",
    var type: Type = Type.UNSUPPORTED,
    decorators: MutableList<Decorator>? = null,
    @field:ExposedField var linkMap: MutableMap<Link.Type?, Link?> = LinkedHashMap(),
    @field:ExposedField var decoratorMap: MutableMap<Decorator.Type, Decorator> = LinkedHashMap()
) : SaleableItem, ReplaceableItem, Parcelable {

    /**
     * The setter stores a mutable copy and rebuilds decoratorMap, but the initializer does not run
     * the setter, so constructor decorators are not mapped and decoratorMap keeps its own
     * argument.
     */
    var decorators: List<Decorator>? = decorators
        set(value) {
            field = value?.toMutableList()
            mapDecorators()
        }

    constructor(type: Type) : this() {
        this.type = type
    }

    /**
     * True only when neither a PRICE nor a PROMO_PREVIEW decorator is present.
     */
    override fun canOperateOptimistically() = !hasDecorator(PRICE) && !hasDecorator(PROMO_PREVIEW)

    override val itemId: String
        get() = id

    /**
     * Null when the item has no QUANTITY decorator.
     */
    override fun getQuantity() = getDecorator<QuantityDecorator>(QUANTITY)?.quantity

    override val orderLineId: String?
        get() = super.orderLineId

    /**
     * True when there is no QUANTITY decorator or its removeOnly is false; false only when
     * removeOnly is true.
     */
    override fun isRemoveOnlyAllowed() = !(getDecorator<QuantityDecorator>(QUANTITY)?.removeOnly ?: false)

    override fun getUnavailableDecorator() = getDecorator<UnavailableDecorator>(UNAVAILABLE)

    /**
     * List of [ListItem]s that could replace us.
     * An empty list if we are available or no replacements are provided
     */
    override fun getReplacements()
        = getDecorator<UnavailableDecorator>(UNAVAILABLE)?.replacements ?: emptyList()

    /**
     * The cast is unchecked, so a decorator of another class under this key fails only where the
     * caller uses the result as T.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : Decorator> getDecorator(type: Decorator.Type) = decoratorMap[type] as T?

    fun hasDecorator(type: Decorator.Type) = decoratorMap.containsKey(type)

    /**
     * Only the map entry is dropped; the decorators list keeps it, so a later mapDecorators call
     * or decorators assignment brings it back.
     */
    fun removeDecorator(type: Decorator.Type) {
        decoratorMap.remove(type)
    }

    /**
     * Returns all decorators - only of unique type
     */
    val uniqueDecorators
        get() = decoratorMap.values.filterNotNull()

    /**
     * Null when no link of that type was mapped.
     */
    fun getLink(linkType: Link.Type) = linkMap[linkType]

    @Suppress("unused")
    @PostDeserialize
    fun extractLinksToMap() {
        // Reflective deserialization can leave this non-null-typed field null, so it is recreated
        // before use.
        if (linkMap == null) linkMap = LinkedHashMap()
        linkMap.clear()
        // Links sharing a type overwrite each other, so with two links of type X the map keeps the
        // second.
        links?.forEach { linkMap[it.type] = it }
    }

    @Suppress("unused")
    @PostDeserialize
    fun mapDecorators() {
        if (decoratorMap == null) decoratorMap = LinkedHashMap()
        decoratorMap.clear()
        // As with links, the last decorator of each type wins; a null decorators list leaves the
        // map empty.
        decorators?.forEach { decoratorMap[it.type] = it }
    }

    override fun describeContents() = 0

    /**
     * Each nullable list is written as a 0 flag alone, or a 1 flag, its size, then its elements;
     * two links give 1, 2, link, link.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        if (links == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(links!!.size)
            for (link in links!!) link.writeToParcel(out, flags)
        }
        out.writeString(id)
        out.writeString(type.name)
        if (decorators == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(decorators!!.size)
            for (decorator in decorators!!) out.writeParcelable(decorator, flags)
        }
        // Both keys and values of linkMap may be null, so each gets its own 0/1 flag before the
        // enum name or link data.
        out.writeInt(linkMap.size)
        for (item in linkMap) {
            if (item.key == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                out.writeString(item.key!!.name)
            }
            if (item.value == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                item.value!!.writeToParcel(out, flags)
            }
        }
        // decoratorMap keys are non-null, so the enum name is written without a flag.
        out.writeInt(decoratorMap.size)
        for (item in decoratorMap) {
            out.writeString(item.key.name)
            out.writeParcelable(item.value, flags)
        }
    }

    /**
     * Reads the values back in exactly the order writeToParcel wrote them; any change to one side
     * must be mirrored here.
     */
    class Creator : Parcelable.Creator<ListItem> {

        override fun createFromParcel(source: Parcel): ListItem {
            val links = if (source.readInt() == 0) null else {
                val linkCount = source.readInt()
                ArrayList<Link>(linkCount).apply {
                    for (index in 0 until linkCount) add(Link.CREATOR.createFromParcel(source))
                }
            }
            val id = source.readString()!!
            // valueOf throws IllegalArgumentException if the parcel holds a name that is not a
            // Type constant.
            val type = Type.valueOf(source.readString()!!)
            val decorators = if (source.readInt() == 0) null else {
                val decoratorCount = source.readInt()
                ArrayList<Decorator>(decoratorCount).apply {
                    for (index in 0 until decoratorCount) {
                        // ListItem's class loader is used to resolve the concrete decorator
                        // classes written by writeParcelable.
                        add(source.readParcelable<Decorator>(ListItem::class.java.classLoader)!!)
                    }
                }
            }
            val linkMapSize = source.readInt()
            val linkMap = LinkedHashMap<Link.Type?, Link?>(linkMapSize)
            for (index in 0 until linkMapSize) {
                val keyType = if (source.readInt() == 0) null else Link.Type.valueOf(source.readString()!!)
                val value = if (source.readInt() == 0) null else Link.CREATOR.createFromParcel(source)
                linkMap[keyType] = value
            }
            val decoratorMapSize = source.readInt()
            val decoratorMap = LinkedHashMap<Decorator.Type, Decorator>(decoratorMapSize)
            for (index in 0 until decoratorMapSize) {
                decoratorMap[Decorator.Type.valueOf(source.readString()!!)] = source
                    .readParcelable<Decorator>(ListItem::class.java.classLoader)!!
            }
            // Both maps are passed in as read, so they are not rebuilt from the lists.
            return ListItem(links, id, type, decorators, linkMap, decoratorMap)
        }

        override fun newArray(size: Int): Array<ListItem?> = arrayOfNulls(size)
    }

    enum class Type {
        UNSUPPORTED,
        CATEGORY,
        SINGLE_ARTICLE,
        RECIPE_ARTICLE,
        SEARCH_SUGGESTION,
        REPLACEMENT,
        ORDER_LINE,
        ORDER_ARTICLE,
        MY_STORE,
        RECIPE,
        DETAIL_PAGE_SECTION,
        DETAIL_PAGE_SUB_SECTION,
        CATEGORY_DESCRIPTION,
        CATEGORY_DEEPLINK,
        ITEM_SUGGESTION_DIALOG,
        DISPLAY_POSITION_CONTENTS
    }

    /**
     * Android looks up this static CREATOR field to rebuild ListItem instances from a Parcel.
     */
    companion object {
        @Suppress("unused")
        @JvmField
        val CREATOR: Parcelable.Creator<ListItem> = Creator()
    }
}
