/*
 * Groups order list items into one line with a display price and a price, and derives what the
 * line shows from its decorators. totalPrice and originalPrice both rest on the PRICE decorator
 * read through discountPrice. extractAvailability runs after Gson deserialization and lifts the
 * items' unavailable decorators onto the line. writeToParcel and the Creator keep the same field
 * order, with each nullable value behind a 0/1 flag. The copy constructor lets a caller replace
 * items or prices while keeping the id and decorators.
 */
package com.raltarel.android.model.listitems

import android.os.Parcel
import android.os.Parcelable
import com.raltarel.android.model.decorators.Decorator
import com.raltarel.android.model.decorators.PriceDecorator
import com.raltarel.android.model.decorators.UnavailableDecorator
import io.gsonfire.annotations.PostDeserialize

data class OrderLine(
    var items: List<ListItem>? = null, val displayPrice: Int?, val price: Int?
) : ListItem(ListItem.Type.ORDER_LINE) {

    /**
     * Non-null only while a discount exists: with displayPrice 500 and a PRICE decorator showing
     * 400 this is 500; without that decorator it is null.
     */
    val originalPrice: Int?
        get() {
            return discountPrice?.let {
                return displayPrice
            } ?: null
        }

    /**
     * The discounted price when there is one, else displayPrice; in the example above this gives
     * 400, or 500 without the decorator.
     */
    val totalPrice: Int?
        get() {
            return discountPrice ?: displayPrice
        }


    private val discountPrice: Int?
        get() {
            // A PRICE decorator of another class counts as no discount.
            val discountDecorator = getDecorator(Decorator.Type.PRICE) as? PriceDecorator?
            if (discountDecorator != null) {
                return discountDecorator.displayPrice
            }
            return null
        }

    // Copies the unavailable decorators of the items onto the line
    @PostDeserialize
    fun extractAvailability() {
        // Each item with an UNAVAILABLE decorator adds it to a fresh copy of the line's list,
        // which then replaces decorators; two such items give the line two entries.
        items?.forEach {
            if (it.hasDecorator(Decorator.Type.UNAVAILABLE)) {
                val list = decorators ?: mutableListOf()
                val decorators = list.toMutableList()
                (it.getDecorator(Decorator.Type.UNAVAILABLE) as? UnavailableDecorator)?.let {
                    decorators.add(it)
                }
                this@OrderLine.decorators = decorators
            }
        }
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        if (items == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(items!!.size)
            items!!.forEach {
                // An item that is not Parcelable is written as null by writeParcelable.
                out.writeParcelable(it as? Parcelable, flags)
            }
        }
        // The 0/1 flag before each price lets null survive the round trip.
        if (displayPrice == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(displayPrice)
        }
        if (price == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(price)
        }
        out.writeString(id)
        out.writeValue(decorators)
    }

    class Creator : Parcelable.Creator<OrderLine> {
        // Reads the fields in the order written by writeToParcel
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(`in`: Parcel): OrderLine {
            return OrderLine(
                if (`in`.readInt() == 0) null else List(`in`.readInt()) {
                    `in`.readParcelable<ListItem>(OrderLine::class.java.classLoader)
                },
                if (`in`.readInt() == 0) null else `in`.readInt(),
                if (`in`.readInt() == 0) null else `in`.readInt()
            ).apply {
                // Set after construction because they are not constructor parameters and were
                // written last.
                id = `in`.readString()!!
                decorators = `in`.readValue(OrderLine::class.java.classLoader) as List<Decorator>?
            }
        }

        override fun newArray(n: Int): Array<OrderLine?> {
            return kotlin.arrayOfNulls(n)
        }
    }

    companion object {
        @kotlin.jvm.JvmField
        val CREATOR: Parcelable.Creator<OrderLine> = Creator()
    }

    // Copies the line with its id and decorators; values not given are taken from the original
    constructor(
        toCopy: OrderLine,
        items: List<ListItem>? = null,
        displayPrice: Int? = null,
        price: Int? = null
    ) : this(
        items ?: toCopy.items?.toMutableList() ?: mutableListOf(), displayPrice ?: toCopy.displayPrice, price ?: toCopy.price
    ) {
        // A null argument falls back to the source's value, so these parameters cannot clear a
        // price; items is never null here, at least an empty list, and decorators goes into a new
        // list.
        id = toCopy.id
        toCopy.decorators?.let {
            decorators = it.toMutableList()
        }
    }
}
