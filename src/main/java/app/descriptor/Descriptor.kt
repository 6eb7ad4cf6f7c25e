/*
 * Base contract for parcelable descriptors: an identifier, a mutable parameter map and a mutable
 * context list edited in place.
 */
package app.descriptor

import android.os.Parcelable

//base defines Identifier, parameters and context
interface Descriptor<I> : Parcelable {
    val id: I
    val paramsMap: MutableMap<String, Any>
    val contextList: MutableList<Descriptor<*>>

    /**
     * A null context is ignored.
     */
    fun addContext(contextDescriptor: Descriptor<*>?) {
        this.contextList.let {
            if (contextDescriptor != null) it.add(contextDescriptor)
        }
    }

    fun putParam(key: String, value: Any) {
        this.paramsMap.put(key, value)
    }
}
