/*
 * Extends DeclarationContainer with one method that returns a Java Class.
 */
package kotlin.jvm.internal

import app.reflect.DeclarationContainer

interface d_2 : DeclarationContainer {
    fun a(): Class<*>
}
