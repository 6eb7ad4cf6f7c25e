package com.raltarel.android.model.placeholder

/**
 * Placeholder for a category header
 */
class CategoryHeaderPlaceholder
