package app.serialization

import com.raltarel.android.model.bootstrap.DeeplinkTabTarget
import com.raltarel.android.model.bootstrap.PageTabTarget
import com.raltarel.android.model.bootstrap.TabTarget
import com.raltarel.android.model.bootstrap.UnsupportedTabTarget
import cv.f_2
import dk.k_2
import timber.log.Timber

/**
 * Resolves types based on the type property inside of the object.
 * You can add more subtypes by adding an entry to [subtypes]
 */
class TabTargetTypeResolver : f_2<TabTarget> {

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
    override fun getClassForElement(readElement: k_2): Class<out TabTarget> {
        val type = readElement.f().E("type").l()
        val clazz = subtypes[type] ?: run {
            Timber.i("No subtype registered for $type")
            UnsupportedTabTarget::class.java
        }
        return clazz
    }
}
