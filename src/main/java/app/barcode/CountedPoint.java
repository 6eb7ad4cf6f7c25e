/*
 * An IntPair that remembers the ResultGroup it belongs to and counts how many times hit() was
 * called on it.
 */
package app.barcode;

final class CountedPoint extends IntPair {

    private final ResultGroup group;
    private int hits;

    CountedPoint(final int x, final int y, final ResultGroup group) {
        super(x, y);
        this.group = group;
    }

    int getHits() {
        return this.hits;
    }

    ResultGroup getGroup() {
        return this.group;
    }

    void hit() {
        this.hits++;
    }
}
