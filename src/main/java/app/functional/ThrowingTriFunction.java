/*
 * Declares an empty generic interface with three input types and a result type, and no methods.
 */
package app.functional;

public interface ThrowingTriFunction<T1, T2, T3, R>
{

}
