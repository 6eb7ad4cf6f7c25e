/*
 * An immutable pair of ints whose equality compares both coordinates.
 */
package app.barcode;

public class IntPair {

    private final int x;
    private final int y;

    public IntPair(final int x, final int y) {
        this.x = x;
        this.y = y;
    }

    public final int getY() {
        return this.y;
    }

    public final int getX() {
        return this.x;
    }

    @Override
    public final boolean equals(final Object that) {
        if (!(that instanceof IntPair)) {
            return false;
        }
        final IntPair thatItr = (IntPair) that;
        return this.x == thatItr.x && this.y == thatItr.y;
    }

    @Override
    public final int hashCode() {
        // XOR of the coordinates, so (1,2) and (2,1) share a hash but are not equal.
        return this.x ^ this.y;
    }

    @Override
    public final String toString() {
        // Prints x followed by y in parentheses, for example 3(4).
        return this.x + "(" + this.y + ')';
    }
}
