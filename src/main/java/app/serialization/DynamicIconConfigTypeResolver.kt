package app.serialization

import com.raltarel.android.model.bootstrap.CartValueDynamicIconConfig
import com.raltarel.android.model.bootstrap.DynamicIconConfig
import com.raltarel.android.model.bootstrap.UnsupportedDynamicIconConfig
import io.gsonfire.TypeSelector
import com.google.gson.JsonElement
import timber.log.Timber

/**
 * Resolves types based on the type property inside of the object.
 * You can add more subtypes by adding an entry to [subtypes]
 */
class DynamicIconConfigTypeResolver : TypeSelector<DynamicIconConfig> {

    /**
     * This read-only map has a single entry, so only CART_VALUE resolves to a concrete config.
     */
    private val subtypes: Map<String, Class<out DynamicIconConfig>> = mapOf(
        "CART_VALUE" to CartValueDynamicIconConfig::class.java,
    )

    override fun getClassForElement(readElement: JsonElement): Class<out DynamicIconConfig> {
        val type = readElement.asJsonObject.get("type").asString
        // Every other type falls back to UnsupportedDynamicIconConfig rather than null.
        val clazz = subtypes[type] ?: run {
            Timber.i("No subtype registered for $type")
            UnsupportedDynamicIconConfig::class.java
        }
        return clazz
    }
}
