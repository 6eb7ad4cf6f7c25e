/*
 * Declares a one-argument predicate whose test may throw any Throwable, checked ones included.
 */
package app.functional;

@FunctionalInterface
public interface ThrowingPredicate<T> {
    boolean test(T t) throws Throwable;
}
