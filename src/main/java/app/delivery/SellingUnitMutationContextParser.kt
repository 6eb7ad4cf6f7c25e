/*
 * Turns a stored text form into a SellingUnitMutationContext through the injected deserializer. It
 * returns null for null, empty or the literal "[null]" input. It also returns null whenever
 * deserialization throws any Exception, so failure and absence look the same to callers.
 */
package app.delivery

import com.raltarel.android.picnicfusion.model.SellingUnitMutationContext
import com.raltarel.android.picnicfusion.model.SellingUnitMutationContextDeserializer

class SellingUnitMutationContextParser(private val deserializer: SellingUnitMutationContextDeserializer) {

    fun parse(sellingUnitMutationContextAsString: String?): SellingUnitMutationContext? {
        if (sellingUnitMutationContextAsString.isNullOrEmpty() || sellingUnitMutationContextAsString == "[null]") {
            return null
        }

        return try {
            deserializer.deserialize(sellingUnitMutationContextAsString)
        } catch (exception: Exception) {
            null
        }
    }

}
