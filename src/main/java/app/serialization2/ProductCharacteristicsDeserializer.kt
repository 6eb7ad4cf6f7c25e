package app.serialization2

import com.raltarel.android.model.decorators.labels.ProductCharacteristics
import dk.i_2
import dk.j_2
import dk.k_2
import java.lang.reflect.Type

class ProductCharacteristicsDeserializer : j_2<ProductCharacteristics> {
    override fun a(
        json: k_2?,
        type: Type?,
        context: i_2?
    ): ProductCharacteristics {
        // Stays Unsupported for null input, an unknown "type" value, or a failed field guard.
        var certification: ProductCharacteristics = ProductCharacteristics.Unsupported()
        val jsonObject = json?.f() ?: return certification
        try {
            // Only the three branches below need an extra field; the other types take none.
            when (jsonObject.E("type").l()) {
                "WINE_RATING" -> if (jsonObject.I("rating") && !jsonObject.E("rating").n()) {
                    certification = ProductCharacteristics.WineRating(
                        jsonObject.E("rating")?.l() ?: return certification
                    )
                }
                "ANIMAL_WELFARE" -> if (jsonObject.I("score") && !jsonObject.E("score").n()) {
                    certification = ProductCharacteristics.AnimalWelfare(
                        jsonObject.E("score")?.c() ?: return certification
                    )
                }
                "BABY" -> if (jsonObject.I("baby_month") && !jsonObject.E("baby_month").n()) {
                    certification = ProductCharacteristics.Baby(
                        jsonObject.E("baby_month")?.l() ?: return certification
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
        // After an IllegalArgumentException, this returns whatever was assigned before it,
        // Unsupported if nothing was.
        return certification
    }

    companion object
}
