package app.annotations

/**
 * Marks a member meant for use inside its own module only (here: the cart's post-parse hooks).
 * A marker; nothing reads it at run time.
 */
@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY, AnnotationTarget.CLASS)
annotation class ModuleOnly
