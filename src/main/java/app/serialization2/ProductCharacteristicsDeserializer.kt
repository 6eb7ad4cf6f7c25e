/*
 * Maps a JSON object's "type" string to a ProductCharacteristics subtype. It falls back to
 * Unsupported for a null input, an unknown type, or a type whose required field is absent or JSON
 * null. WINE_RATING, ANIMAL_WELFARE and BABY read rating, score and baby_month, and the other
 * known types take no field. For example {"type":"ANIMAL_WELFARE","score":3} gives
 * AnimalWelfare(3), while {"type":"BABY"} stays Unsupported.
 */
package app.serialization2

import com.raltarel.android.model.decorators.labels.ProductCharacteristics
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class ProductCharacteristicsDeserializer : JsonDeserializer<ProductCharacteristics> {
    override fun deserialize(
        json: JsonElement?,
        type: Type?,
        context: JsonDeserializationContext?
    ): ProductCharacteristics {
        // Starts as Unsupported and is replaced only by a matched branch, so every early return
        // hands back the value assigned here.
        var certification: ProductCharacteristics = ProductCharacteristics.Unsupported()
        val jsonObject = json?.asJsonObject ?: return certification
        // Only IllegalArgumentException is caught; the method then returns whatever certification
        // holds at that point, which is Unsupported unless a branch has already assigned it.
        try {
            when (jsonObject.get("type").asString) {
                "WINE_RATING" -> if (jsonObject.has("rating") && !jsonObject.get("rating").isJsonNull) {
                    certification = ProductCharacteristics.WineRating(
                        jsonObject.get("rating")?.asString ?: return certification
                    )
                }
                "ANIMAL_WELFARE" -> if (jsonObject.has("score") && !jsonObject.get("score").isJsonNull) {
                    certification = ProductCharacteristics.AnimalWelfare(
                        jsonObject.get("score")?.asInt ?: return certification
                    )
                }
                "BABY" -> if (jsonObject.has("baby_month") && !jsonObject.get("baby_month").isJsonNull) {
                    certification = ProductCharacteristics.Baby(
                        jsonObject.get("baby_month")?.asString ?: return certification
                    )
                }
                "AWARD_WINNING" -> certification = ProductCharacteristics.AwardWinning()
                "FROZEN" -> certification = ProductCharacteristics.Frozen()
                "ORGANIC" -> certification = ProductCharacteristics.Organic()
                "WWF" -> certification = ProductCharacteristics.WWF()
                "OVEN" -> certification = ProductCharacteristics.Oven()
            }
        } catch (illegalArgumentException: IllegalArgumentException) {
        }
        return certification
    }

    companion object
}
