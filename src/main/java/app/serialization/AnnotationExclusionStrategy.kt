package app.serialization

import dk.a_2
import dk.b_2

class AnnotationExclusionStrategy : a_2 {

    /**
     * Should return true if the whole class should be excluded.
     */
    override fun a(clazz: Class<*>?): Boolean = false

    /**
     *  Responsible for the actual exclusion
     */
    override fun b(fieldAttributes: b_2?): Boolean {
        // A field carrying @ExposedField is excluded, and a field without it is kept.
        return fieldAttributes?.a(ExposedField::class.java) != null
    }
}
