/*
 * Maps a JSON object with a "type" string, and a "score" number for ANIMAL_WELFARE, onto a
 * ProductCharacteristics constant. deserialize passes straight through to parseCharacteristics,
 * which starts from UNSUPPORTED and keeps it for a null element, an unknown type name, or a score
 * outside 1 to 3.
 */
package com.raltarel.android.rest.gson.deserializers

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.raltarel.android.model.decorators.labels.ProductCharacteristics
import java.lang.reflect.Type

class ProductCharacteristicsDeserializer : JsonDeserializer<ProductCharacteristics?> {

  override fun deserialize(element: JsonElement?, type: Type, jdc: JsonDeserializationContext)
      : ProductCharacteristics? {

    return parseCharacteristics(element, type, jdc)

  }

  fun parseCharacteristics(element: JsonElement?, type: Type, jdc: JsonDeserializationContext)
      : ProductCharacteristics? {
    var characteristics = ProductCharacteristics.UNSUPPORTED

    if (element != null) {
      val jsonObject = element.asJsonObject
      if (jsonObject != null) {
        val typeProperty = jsonObject["type"]

        val typeString = typeProperty.asString

        try {
          // ANIMAL_WELFARE is not looked up by name: the score picks a constant, so score 2 gives
          // ANIMAL_WELFARE_2, while score 4 or a missing score leaves UNSUPPORTED.
          if (typeString == "ANIMAL_WELFARE") {
            val scoreProperty = jsonObject["score"]
            if (scoreProperty != null) {
              characteristics = when (scoreProperty.asInt) {
                1 -> ProductCharacteristics.ANIMAL_WELFARE_1
                2 -> ProductCharacteristics.ANIMAL_WELFARE_2
                3 -> ProductCharacteristics.ANIMAL_WELFARE_3
                else -> characteristics
              }
            }
          } else {
            // Any other type must match an enum constant name exactly, including case; otherwise
            // valueOf throws IllegalArgumentException.
            characteristics = ProductCharacteristics.valueOf(typeString)
          }
        } catch (ex: IllegalArgumentException) {
          // NumberFormatException from a non-numeric score is also an IllegalArgumentException, so
          // it lands here and gives UNSUPPORTED as well.
          characteristics = ProductCharacteristics.UNSUPPORTED
        }
      }
    }

    return characteristics
  }

}
