/*
 * Holds one article of an order as a list item, with its name, images, unit text, prices, tags and
 * chosen amount, and moves it through Android parcels. writeToParcel and the nested Creator must
 * stay in step: each field is written and read in the same order, and each nullable list is stored
 * as a 0/1 flag, then a size, then its entries. The secondary constructors build an article from
 * another article or from a SingleArticleItem. extractAmount runs after Gson deserialization to
 * take the amount from the quantity decorator.
 */
package com.raltarel.android.model.listitems

import android.os.Parcel
import android.os.Parcelable
import com.raltarel.android.model.ProductTag
import com.raltarel.android.model.decorators.Decorator
import com.raltarel.android.model.decorators.quantity.QuantityDecorator
import io.gsonfire.annotations.PostDeserialize
import app.listitems2.NamedImageListItem
import app.serialization.ExposedField

data class OrderArticle constructor(
    var name: String? = null,
    var imageIds: MutableList<String>? = null,
    var unitQuantity: String? = null,
    var unitQuantitySub: String? = null,
    var deposit: Int = 0,
    var maxCount: Int = 0,
    var price: Int = 0,
    var tags: MutableList<ProductTag>? = null,
    var perishable: Boolean = false,
    @field:ExposedField
    var amount: Int = 0,
    var sellingUnitContextsForMutations: List<Map<String, Any>>? = null,
    var analyticsContexts: List<Map<String, Any>>? = null
) : ListItem(ListItem.Type.ORDER_ARTICLE), NamedImageListItem {

    /**
     * A missing name gives an empty string, never null.
     */
    override val itemName: String
        get() = name.orEmpty()

    /**
     * Null both when imageIds is null and when it is empty.
     */
    override fun getFirstImageId(): String? = imageIds?.firstOrNull()

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(name)
        out.writeStringList(imageIds)
        out.writeString(unitQuantity)
        out.writeString(unitQuantitySub)
        out.writeInt(deposit)
        out.writeInt(maxCount)
        out.writeInt(price)
        // The 0/1 flag lets the reader tell null apart from an empty list; each tag then writes
        // itself, and ProductTag.CREATOR reads it back.
        if (tags == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(tags!!.size)
            for (tag in tags!!) {
                tag.writeToParcel(out, flags)
            }
        }
        out.writeInt(if (perishable) 1 else 0)
        out.writeInt(amount)
        // Each map is written as its entry count, then key and value pairs; writeValue throws at
        // run time for a value type Parcel cannot write.
        if (sellingUnitContextsForMutations == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(sellingUnitContextsForMutations!!.size)
            for (map in sellingUnitContextsForMutations!!) {
                out.writeInt(map.size)
                for (entry in map.entries) {
                    out.writeString(entry.key)
                    out.writeValue(entry.value)
                }
            }
        }
        if (analyticsContexts == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(analyticsContexts!!.size)
            for (map in analyticsContexts!!) {
                out.writeInt(map.size)
                for (entry in map.entries) {
                    out.writeString(entry.key)
                    out.writeValue(entry.value)
                }
            }
        }
        // id and decorators belong to ListItem and are written last, because the Creator sets them
        // only after construction.
        out.writeString(id)
        out.writeValue(decorators)
    }

    class Creator : Parcelable.Creator<OrderArticle> {
        // Reads the fields in the order written by writeToParcel
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(`in`: Parcel): OrderArticle {
            // Kotlin evaluates the arguments left to right, so these reads consume the parcel in
            // the order writeToParcel wrote it; moving one argument shifts every read after it.
            return OrderArticle(
                `in`.readString(),
                `in`.createStringArrayList(),
                `in`.readString(),
                `in`.readString(),
                `in`.readInt(),
                `in`.readInt(),
                `in`.readInt(),
                if (`in`.readInt() == 0) null else MutableList(`in`.readInt()) {
                    ProductTag.CREATOR.createFromParcel(`in`)
                },
                `in`.readInt() != 0,
                `in`.readInt(),
                if (`in`.readInt() == 0) null else List(`in`.readInt()) {
                    val size = `in`.readInt()
                    // LinkedHashMap keeps the entries in the order they were written.
                    val map = LinkedHashMap<String?, Any?>(size)
                    repeat(size) {
                        map[`in`.readString()] = `in`.readValue(OrderArticle::class.java.classLoader)
                    }
                    map as Map<String, Any>
                },
                if (`in`.readInt() == 0) null else List(`in`.readInt()) {
                    val size = `in`.readInt()
                    val map = LinkedHashMap<String?, Any?>(size)
                    repeat(size) {
                        map[`in`.readString()] = `in`.readValue(OrderArticle::class.java.classLoader)
                    }
                    map as Map<String, Any>
                }
            ).apply {
                id = `in`.readString()!!
                decorators = `in`.readValue(OrderArticle::class.java.classLoader) as List<Decorator>?
            }
        }

        override fun newArray(n: Int): Array<OrderArticle?> {
            return kotlin.arrayOfNulls(n)
        }
    }

    companion object {
        @kotlin.jvm.JvmField
        val CREATOR: Parcelable.Creator<OrderArticle> = Creator()
    }

    // Copies the article with its id and decorators; the amount starts at 0
    constructor(toCopy: OrderArticle) : this(
        name = toCopy.name,
        imageIds = toCopy.imageIds,
        unitQuantity = toCopy.unitQuantity,
        unitQuantitySub = toCopy.unitQuantitySub,
        deposit = toCopy.deposit,
        maxCount = toCopy.maxCount,
        price = toCopy.price,
        tags = toCopy.tags,
        perishable = toCopy.perishable,
        sellingUnitContextsForMutations = toCopy.sellingUnitContextsForMutations,
        analyticsContexts = toCopy.analyticsContexts
    ) {
        // imageIds, tags and the context lists are handed over as the same objects, so editing one
        // in place changes both articles; a source with null or empty decorators leaves the copy's
        // decorators as ListItem sets them.
        id = toCopy.id
        if (!toCopy.decorators.isNullOrEmpty()) {
            decorators = toCopy.decorators
        }
    }

    /**
     * The item's single optional image becomes the image list, tags start empty and perishable is
     * false.
     */
    constructor(articleItem: SingleArticleItem) : this(
        name = articleItem.name,
        imageIds = mutableListOf<String>(),
        unitQuantity = articleItem.unitQuantity,
        unitQuantitySub = articleItem.unitQuantitySub,
        deposit = articleItem.deposit,
        maxCount = articleItem.maxCount,
        price = 0,
        tags = mutableListOf<ProductTag>(),
        perishable = false
    ) {
        id = articleItem.id
        price = articleItem.price
        articleItem.imageId?.let {
            imageIds?.add(it)
        }
        val itemDecorators = mutableListOf<Decorator>()
        // Quantity decorators of the item are dropped, so the one added below is the only one; the
        // other decorators keep their order.
        articleItem.decorators?.let { itemDecorators.addAll(it.filter { d -> d.type != Decorator.Type.QUANTITY }) }

        // The article starts with a quantity of 1, keeping the item's remove-only flag
        val quantityDecorator = articleItem.getDecorator(Decorator.Type.QUANTITY) as? QuantityDecorator
        // Example: an item whose QuantityDecorator has removeOnly true gives QuantityDecorator(1,
        // true); an item without one gives QuantityDecorator(1, false).
        val removeOnly = quantityDecorator?.removeOnly ?: false
        itemDecorators.add(QuantityDecorator(1, removeOnly))
        amount = 1
        decorators = itemDecorators
        mapDecorators()
    }

    /**
     * gsonfire calls this once Gson has filled the object: a quantity decorator with quantity 3
     * sets amount 3, a QUANTITY decorator of another class sets 0, and with no such decorator
     * amount keeps its deserialized value.
     */
    @PostDeserialize
    fun extractAmount() {
        if (hasDecorator(Decorator.Type.QUANTITY)) {
            amount = (getDecorator(Decorator.Type.QUANTITY) as? QuantityDecorator)?.quantity ?: 0
        }
    }
}
