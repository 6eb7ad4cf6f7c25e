/*
 * Holds an optional validity text as a VALIDITY_LABEL decorator and carries it through a Parcel as
 * a single string.
 */
package com.raltarel.android.model.decorators

import android.os.Parcel
import android.os.Parcelable

data class ValidityDecorator(
    var validUntil: String? = ""
) : Decorator(Decorator.Type.VALIDITY_LABEL) {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(validUntil)
    }

    companion object CREATOR : Parcelable.Creator<ValidityDecorator> {
        override fun createFromParcel(parcel: Parcel): ValidityDecorator {
            // A null validUntil round-trips as null, and the empty-string default applies only
            // when the constructor gets no argument.
            return ValidityDecorator(parcel.readString())
        }

        override fun newArray(size: Int): Array<ValidityDecorator?> {
            return arrayOfNulls(size)
        }
    }
}
