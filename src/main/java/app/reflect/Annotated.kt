/*
 * Anything that can report its annotations as a list of java.lang.annotation.Annotation.
 */
package app.reflect

import java.lang.annotation.Annotation

interface Annotated {
    fun getAnnotations(): List<Annotation>
}
