package com.raltarel.android.ui.feature.delivery.addproduct

/**
 * Marks an add-product view that hands its own user actions (the detail variant's cancel button)
 * to the screen holding it.
 */
interface AddProductCallback
