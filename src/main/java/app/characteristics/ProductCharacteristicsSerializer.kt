/*
 * Turns a ProductCharacteristics into a Gson JSON object. The object always holds a "type" string
 * taken from the type's toString. AnimalWelfare, WineRating and Baby add one field each: score,
 * rating or baby_month.
 */
package app.characteristics

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.raltarel.android.model.decorators.labels.ProductCharacteristics
import com.raltarel.android.model.decorators.labels.ProductCharacteristicsType
import java.lang.reflect.Type

/**
 * Writes the characteristic's type together with its type-specific value. A missing
 * characteristic is written as [ProductCharacteristicsType.UNSUPPORTED].
 */
class ProductCharacteristicsSerializer :
    JsonSerializer<ProductCharacteristics> {

    override fun serialize(
        characteristics: ProductCharacteristics?,
        type: Type?,
        context: JsonSerializationContext?,
    ): JsonElement {
        val json = JsonObject()
        if (characteristics == null) {
            // A null input gives an object with only this type field.
            json.addProperty("type", ProductCharacteristicsType.UNSUPPORTED.toString())
        } else {
            json.addProperty("type", characteristics.type.toString())

            // Only the first matching branch adds a field; any other subtype is written with its
            // type alone.
            if (characteristics is ProductCharacteristics.AnimalWelfare) {
                json.addProperty("score", characteristics.score)
            } else if (characteristics is ProductCharacteristics.WineRating) {
                json.addProperty("rating", characteristics.rating)
            } else if (characteristics is ProductCharacteristics.Baby) {
                json.addProperty("baby_month", characteristics.babyMonth)
            }
        }
        return json
    }
}
