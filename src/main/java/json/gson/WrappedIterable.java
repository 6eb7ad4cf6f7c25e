/*
 * Wraps an Iterable and forwards iteration, equality, hash code and toString to it. The
 * constructor is private, so instances come only from of, which throws NullPointerException for a
 * null argument.
 */
package json.gson;

import java.util.Iterator;

public final class WrappedIterable<T> implements Iterable<T> {
    private final Iterable<T> iterable;

    private WrappedIterable(Iterable<T> iterable2) {
        this.iterable = iterable2;
    }

    public static <T> WrappedIterable<T> of(Iterable<T> iterable2) {
        if (iterable2 != null) {
            return new WrappedIterable<>(iterable2);
        }
        throw new NullPointerException("The iterable parameter cannot be null");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Equality requires the exact class WrappedIterable, so a bare iterable never equals a
        // wrapper of it. Two wrappers are equal when their wrapped iterables are equal.
        if (o == null || WrappedIterable.class != o.getClass()) {
            return false;
        }
        Iterable<T> iterable1 = this.iterable;
        Iterable<T> iterable22 = ((WrappedIterable) o).iterable;
        if (iterable1 != null) {
            return iterable1.equals(iterable22);
        }
        return iterable22 == null;
    }

    @Override
    public int hashCode() {
        Iterable<T> iterable2 = this.iterable;
        if (iterable2 != null) {
            return iterable2.hashCode();
        }
        return 0;
    }

    @Override
    public Iterator<T> iterator() {
        // Iteration goes straight to the wrapped iterable, so changes to it show through the
        // wrapper.
        return this.iterable.iterator();
    }

    @Override
    public String toString() {
        return this.iterable.toString();
    }
}
