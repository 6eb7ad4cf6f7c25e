/*
 * Holds an optional reference type and target string. Both are written through
 * ParcelUtils.writeValues and read back as two generic parcel values.
 */
package com.raltarel.android.model.decorators

import android.os.Parcel
import android.os.Parcelable

import app.parcel.ParcelUtils
import app.parcel.ParcelableValue

data class Reference(
    val type: Type?,
    val target: String?
) : ParcelableValue {
    
    enum class Type {
        DEEPLINK,
        ANCHOR
    }
    
    companion object {
        
        @JvmField
        val CREATOR: Parcelable.Creator<Reference> = object : Parcelable.Creator<Reference> {
            // Reads the type first, then the target, and either may be null.
            override fun createFromParcel(source: Parcel) = Reference(source.readValue<Type>(), source.readValue<String>())
            override fun newArray(size: Int) = arrayOfNulls<Reference?>(size)
        }
    }
    
    override fun writeToParcel(parcel: Parcel, flags: Int) = ParcelUtils.writeValues(parcel, type, target)
    
}

/**
 * Reads the next generic value using a class loader obtained from T::class, then casts it to T.
 */
private inline fun <reified T : Any> Parcel.readValue(): T? = readValue((T::class as Any).javaClass.classLoader) as T?
