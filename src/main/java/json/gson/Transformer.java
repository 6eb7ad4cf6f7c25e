/*
 * Converts one value of type F into a value of type T.
 */
package json.gson;

public interface Transformer<F, T> {
    T transform(F f);
}
