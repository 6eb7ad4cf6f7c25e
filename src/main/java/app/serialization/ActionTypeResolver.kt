package app.serialization

import com.raltarel.android.model.ActionComponent
import com.raltarel.android.model.DecisionAction
import com.raltarel.android.model.DeepLinkAction
import com.raltarel.android.model.NextDialogAction
import io.gsonfire.TypeSelector
import com.google.gson.JsonElement
import timber.log.Timber

/**
 * Resolves types based on the type property inside of the object.
 * You can add more subtypes by adding an entry to [subtypes]
 */
class ActionTypeResolver : TypeSelector<ActionComponent> {

    /**
     * Keys must equal the type value exactly, including case. Each key maps to exactly one action
     * class.
     */
    private val subtypes =
        mutableMapOf<String, Class<out ActionComponent>>(
            "NEXT_DIALOG" to NextDialogAction::class.java,
            "DEEP_LINK" to DeepLinkAction::class.java,
            "DECISION" to DecisionAction::class.java
        )

    /**
     * An unregistered type yields null after an info log, not a fallback class.
     */
    override fun getClassForElement(readElement: JsonElement): Class<out ActionComponent>? {
        val type = readElement.asJsonObject.get("type").asString
        val clazz = subtypes[type] ?: run {
            Timber.i("No subtype registered for $type")
            null
        }
        return clazz
    }
}
