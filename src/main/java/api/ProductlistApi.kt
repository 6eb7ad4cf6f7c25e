package api

/**
 * The product-list service. The registry binds it with the others; no calls are made through
 * it.
 */
interface ProductlistApi
