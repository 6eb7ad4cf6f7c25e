/*
 * Declares an empty generic interface with nine input types and a result type, and no methods.
 */
package app.functional;

public interface ThrowingNonaFunction<T1, T2, T3, T4, T5, T6, T7, T8, T9, R>
{

}
