/*
 * Turns a JSON string into a SellingUnitMutationContext using the injected Gson.
 */
package com.raltarel.android.picnicfusion.model

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class SellingUnitMutationContextDeserializer(
    private val gson: Gson
) {

    /**
     * Which subclass comes back depends on how the injected Gson is configured.
     */
    fun deserialize(
        context: String
    ): SellingUnitMutationContext =
        gson.fromJson(context, object : TypeToken<SellingUnitMutationContext>() {}.type)
}
