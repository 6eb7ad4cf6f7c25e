/*
 * Driver record with mutable fields; name defaults to empty, photoUrl must be passed.
 */
package com.raltarel.android.model.delivery

data class DeliveryDriver(var name: String? = "", var photoUrl: String?)
