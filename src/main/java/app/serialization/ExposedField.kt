/*
 * Runtime field marker; AnnotationExclusionStrategy makes Gson skip fields carrying it.
 */
package app.serialization

@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class ExposedField
