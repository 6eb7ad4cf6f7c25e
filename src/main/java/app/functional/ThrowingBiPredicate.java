/*
 * Declares a two-argument predicate whose test may throw any Throwable, checked ones included.
 */
package app.functional;

@FunctionalInterface
public interface ThrowingBiPredicate<T1, T2> {
    boolean test(T1 t1, T2 t2) throws Throwable;
}
