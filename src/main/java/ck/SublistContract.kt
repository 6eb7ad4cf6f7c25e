package ck

import storefront.StorefrontRootViewModel

/** A category sublist screen as its [SublistPresenter] sees it. */
interface SublistContract {
    /** The storefront navigator the sublist runs under; null outside the storefront. */
    fun findSublistPresenter(): StorefrontRootViewModel?
}
