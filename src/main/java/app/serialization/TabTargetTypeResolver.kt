package app.serialization

import com.raltarel.android.model.bootstrap.DeeplinkTabTarget
import com.raltarel.android.model.bootstrap.PageTabTarget
import com.raltarel.android.model.bootstrap.TabTarget
import com.raltarel.android.model.bootstrap.UnsupportedTabTarget
import io.gsonfire.TypeSelector
import com.google.gson.JsonElement
import timber.log.Timber

/**
 * Resolves types based on the type property inside of the object.
 * You can add more subtypes by adding an entry to [subtypes]
 */
class TabTargetTypeResolver : TypeSelector<TabTarget> {

    /**
     * The page target is keyed by its full type string. A shorter value would fall to the
     * unsupported target.
     */
    private val subtypes =
        mutableMapOf<String, Class<out TabTarget>>(
            "DEEPLINK" to DeeplinkTabTarget::class.java,
            "PICNIC_PAGE_REFERENCE" to PageTabTarget::class.java,
        )

    /**
     * This always returns a class. An unregistered type is logged and resolves to
     * UnsupportedTabTarget, never null.
     */
    override fun getClassForElement(readElement: JsonElement): Class<out TabTarget> {
        val type = readElement.asJsonObject.get("type").asString
        val clazz = subtypes[type] ?: run {
            Timber.i("No subtype registered for $type")
            UnsupportedTabTarget::class.java
        }
        return clazz
    }
}
