/*
 * Maps a targeted-content payload's string "type" field to its concrete BasePayload class for
 * gson-fire. Any unregistered type gets UnsupportedPayload instead, so deserialization still
 * yields an object.
 */
package app.serialization

import com.raltarel.android.model.targeted.content.payload.BasePayload
import com.raltarel.android.model.targeted.content.payload.GenericPayload
import com.raltarel.android.model.targeted.content.payload.MGMPayload
import com.raltarel.android.model.targeted.content.payload.NoOpPayload
import com.raltarel.android.model.targeted.content.payload.SearchTermsPayload
import com.raltarel.android.model.targeted.content.payload.TemplatedPayload
import com.raltarel.android.model.targeted.content.payload.UnsupportedPayload
import io.gsonfire.TypeSelector
import com.google.gson.JsonElement
import timber.log.Timber

/**
 * Resolves types based on the type property inside of the object.
 * You can add more subtypes by adding an entry to [subtypes]
 */
class PayloadTypeResolver : TypeSelector<BasePayload> {

    /**
     * "NOOP" is an ordinary entry resolving to NoOpPayload, distinct from the UnsupportedPayload
     * fallback used for unknown names.
     */
    private val subtypes =
        mutableMapOf<String, Class<out BasePayload>>(
            "NOOP" to NoOpPayload::class.java,
            "GENERIC" to GenericPayload::class.java,
            "SEARCH_TERMS" to SearchTermsPayload::class.java,
            "MGM" to MGMPayload::class.java,
            "TEMPLATED" to TemplatedPayload::class.java,
        )

    override fun getClassForElement(readElement: JsonElement): Class<out BasePayload> {
        // Throws if the element is not an object or has no "type" field, because only lookup
        // misses are handled.
        val type = readElement.asJsonObject.get("type").asString
        val clazz = subtypes[type] ?: run {
            Timber.i("No subtype registered for $type")
            UnsupportedPayload::class.java
        }
        return clazz
    }
}
