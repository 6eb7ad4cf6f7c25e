package com.altenia.pdp.api.events

import android.os.Bundle
import com.walmartlabs.electrode.reactnative.bridge.Bridgeable

/*
 * Payloads of the product details mini-app's events (see PdpApi). Each names the view id of the
 * page that sent it; it crosses the bridge as a Bundle.
 */

/** The number of the page's product in the cart. */
class CartCountEvent(private val viewId: String, private val count: Int?) : Bridgeable {
    constructor(bundle: Bundle) : this(requireNotNull(bundle.getString("viewId")) { "viewId property is required" },
        bundle.get("count") as? Int)

    fun getviewId() = viewId
    fun getcount() = count
    override fun toBundle() = Bundle().apply { putString("viewId", viewId); count?.let { putInt("count", it) } }
}

/** The number of the page's product on the wishlist. */
class WishlistCountEvent(private val viewId: String, private val count: Int?) : Bridgeable {
    constructor(bundle: Bundle) : this(requireNotNull(bundle.getString("viewId")) { "viewId property is required" },
        bundle.get("count") as? Int)

    fun getviewId() = viewId
    fun getcount() = count
    override fun toBundle() = Bundle().apply { putString("viewId", viewId); count?.let { putInt("count", it) } }
}

/** The page's add-to-cart button was tapped. */
class AddToCartEvent(private val viewId: String) : Bridgeable {
    constructor(bundle: Bundle) : this(requireNotNull(bundle.getString("viewId")) { "viewId property is required" })

    fun getviewId() = viewId
    override fun toBundle() = Bundle().apply { putString("viewId", viewId) }
}

/** A link on the page was tapped. */
class LinkEvent(private val viewId: String, private val link: String) : Bridgeable {
    constructor(bundle: Bundle) : this(requireNotNull(bundle.getString("viewId")) { "viewId property is required" },
        requireNotNull(bundle.getString("link")) { "link property is required" })

    fun getviewId() = viewId
    fun getlink() = link
    override fun toBundle() = Bundle().apply { putString("viewId", viewId); putString("link", link) }
}

/** The page's back button was tapped. */
class BackEvent(private val viewId: String) : Bridgeable {
    constructor(bundle: Bundle) : this(requireNotNull(bundle.getString("viewId")) { "viewId property is required" })

    fun getviewId() = viewId
    override fun toBundle() = Bundle().apply { putString("viewId", viewId) }
}
