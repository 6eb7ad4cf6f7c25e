/*
 * Holds one Address, which may be null.
 */
package com.raltarel.android.model

data class AddressWrapper(val address: Address?)
