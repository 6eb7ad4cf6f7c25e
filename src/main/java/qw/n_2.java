/*
 * Wraps an array as a fixed-size List that is backed by that same array.
 */
package qw;

import java.util.Arrays;
import java.util.List;

class n_2 {
    static <T> List<T> a(T[] os) {
        return Arrays.asList(os);
    }
}
