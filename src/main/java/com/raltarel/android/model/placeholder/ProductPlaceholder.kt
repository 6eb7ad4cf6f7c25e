package com.raltarel.android.model.placeholder

/**
 * Placeholder for a product
 */
class ProductPlaceholder
