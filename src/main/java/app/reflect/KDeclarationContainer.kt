/*
 * Marker interface that only inherits Annotated; KCallable uses it as the type of returnType.
 */
package app.reflect

interface KDeclarationContainer : Annotated {
}
