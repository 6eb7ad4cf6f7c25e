/*
 * Declares an empty generic interface with seven input types and a result type, and no methods.
 */
package app.functional;

public interface ThrowingHeptaFunction<T1, T2, T3, T4, T5, T6, T7, R>
{

}
