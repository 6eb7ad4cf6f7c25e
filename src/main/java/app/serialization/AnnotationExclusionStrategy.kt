package app.serialization

import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes

class AnnotationExclusionStrategy : ExclusionStrategy {

    /**
     * Should return true if the whole class should be excluded.
     */
    override fun shouldSkipClass(clazz: Class<*>?): Boolean = false

    /**
     *  Responsible for the actual exclusion
     */
    override fun shouldSkipField(fieldAttributes: FieldAttributes?): Boolean {
        // A field carrying @ExposedField is excluded, and a field without it is kept.
        return fieldAttributes?.getAnnotation(ExposedField::class.java) != null
    }
}
