package app.serialization

import com.raltarel.android.model.bootstrap.Base64TabIcon
import com.raltarel.android.model.bootstrap.PresetTabIcon
import com.raltarel.android.model.bootstrap.TabIcon
import com.raltarel.android.model.bootstrap.UnsupportedTabIcon
import io.gsonfire.TypeSelector
import com.google.gson.JsonElement
import timber.log.Timber

/**
 * Resolves types based on the type property inside of the object.
 * You can add more subtypes by adding an entry to [subtypes]
 */
class TabIconTypeResolver : TypeSelector<TabIcon> {

    /**
     * Keys are compared exactly, so "BASE_64" must keep its underscore.
     */
    private val subtypes =
        mutableMapOf<String, Class<out TabIcon>>(
            "BASE_64" to Base64TabIcon::class.java,
            "PRESET" to PresetTabIcon::class.java,
        )

    /**
     * The return is non-null. Any type other than BASE_64 or PRESET is logged and resolves to
     * UnsupportedTabIcon.
     */
    override fun getClassForElement(readElement: JsonElement): Class<out TabIcon> {
        val type = readElement.asJsonObject.get("type").asString
        val clazz = subtypes[type] ?: run {
            Timber.i("No subtype registered for $type")
            UnsupportedTabIcon::class.java
        }
        return clazz
    }
}
