/*
 * Holds a keyed group of values and two p_2 points, at minX and maxX on row y. Identity rests on
 * the key alone: equals and hashCode ignore values and points, so groups with equal keys collapse
 * into one in sets and maps.
 */
package app.barcode;

import fl.p_2;

public final class ResultGroup {

    private final int key;
    private final p_2[] points;
    private final int[] values;


    public ResultGroup(final int key, final int[] values, final int minX, final int maxX, final int y) {
        this.key = key;
        // Stores the caller's array reference, so later changes to that array show through
        // getValues.
        this.values = values;
        this.points = new p_2[] {
                new p_2(minX, y),
                new p_2(maxX, y),
        };
    }

    public p_2[] getPoints() {
        return this.points;
    }

    public int[] getValues() {
        return this.values;
    }

    public int getKey() {
        return this.key;
    }


    @Override
    public boolean equals(final Object that) {
        if (!(that instanceof ResultGroup)) {
            return false;
        }

        final ResultGroup thatGroup = (ResultGroup) that;

        return this.key == thatGroup.key;
    }

    @Override
    public int hashCode() {
        return this.key;
    }
}
