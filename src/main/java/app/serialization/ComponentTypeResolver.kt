/*
 * Maps a JSON object's string "type" field to the concrete Component class that gson-fire should
 * deserialize into. Unregistered types return null after an info log.
 */
package app.serialization

import com.raltarel.android.model.ButtonComponent
import com.raltarel.android.model.ButtonRowComponent
import com.raltarel.android.model.Component
import com.raltarel.android.model.ImageComponent
import com.raltarel.android.model.ParagraphComponent
import com.raltarel.android.model.TitleComponent
import io.gsonfire.TypeSelector
import com.google.gson.JsonElement
import timber.log.Timber

/**
 * Resolves types based on the type property inside of the object.
 * You can add more subtypes by adding an entry to [subtypes]
 */
class ComponentTypeResolver : TypeSelector<Component> {

    /**
     * "BUTTON_ROW" and "BUTTON" are separate keys, and the lookup matches whole strings, so
     * neither shadows the other.
     */
    private val subtypes =
        mutableMapOf<String, Class<out Component>>(
            "TITLE" to TitleComponent::class.java,
            "IMAGE" to ImageComponent::class.java,
            "PARAGRAPH" to ParagraphComponent::class.java,
            "BUTTON_ROW" to ButtonRowComponent::class.java,
            "BUTTON" to ButtonComponent::class.java
        )

    override fun getClassForElement(readElement: JsonElement): Class<out Component>? {
        // Requires a JSON object with a "type" field; any other shape throws here, before the
        // lookup.
        val type = readElement.asJsonObject.get("type").asString
        val clazz = subtypes[type] ?: run {
            Timber.i("No subtype registered for $type")
            null
        }
        return clazz
    }
}
