/*
 * Counts, using integer binomial coefficients, the combinations that a list of per-element maximum
 * counts can stand for. countCombinations goes through the elements from first to last. For each
 * smaller width of an element, it adds the ways to share the remaining total among the later
 * elements, then subtracts the cases that go above level.
 */
package app.barcode;

public final class Combinations {

    /**
     * Computes C(x, y) by multiplying from x down past the larger of y and x - y, and dividing by
     * 1, 2, ... along the way so each partial result stays an integer; binomial(5, 2) gives 5,
     * then 5 * 4 / 2 = 10.
     */
    private static int binomial(final int x, int y) {
        int factor = x - y;
        if (factor > y) {
            factor = y;
            y = x - y;
        }
        int value = 1;
        int j = 1;
        for (int i = x; i > y; i--) {
            value *= i;
            if (j <= factor) {
                value /= j;
                ++j;
            }
        }
        while (j <= factor) {
            value /= j;
            ++j;
        }
        return value;
    }

    public static int countCombinations(final int[] maxCounts, final int level, final boolean flag) {
        int totalMaxSum = 0;
        for (final int count : maxCounts) {
            totalMaxSum += count;
        }
        int combinations = 0;
        final int mask = 1;
        int firstMask = 0;
        for (int i = 0, lenM = maxCounts.length - 1; i < lenM; i++) {
            final int firstMaskChange = mask << i;
            firstMask |= firstMaskChange;
            int j = 1;
            for (final int countI = maxCounts[i]; j < countI; j++) {
                int endM = totalMaxSum - j;
                int Cbaseline = maxCounts.length - i;
                int nenner = Cbaseline - 2;
                int count = binomial(endM - 1, nenner);
                // firstMask gets bit i on entry and loses it after the first width, so it is zero
                // only when no element still has its bit set; only then does flag apply this
                // correction.
                if (flag && firstMask == 0) {
                    int Cdec = Cbaseline - 1;
                    int endMDec = endM - Cdec;
                    if (endMDec >= Cdec) {
                        count -= binomial(endM - Cbaseline, nenner);
                    }
                }
                if (Cbaseline - 1 > 1) {
                    int temp = 0;
                    int k = endM - nenner;
                    while (k > level) {
                        temp += binomial(endM - k - 1, Cbaseline - 3);
                        k--;
                    }
                    count -= temp * (lenM - i);
                } else if (endM > level) {
                    count--;
                }
                combinations += count;
                firstMask &= ~firstMaskChange;
            }
            // j ends at maxCounts[i] when that is above 1 and at 1 otherwise, so the remaining
            // total drops by that amount.
            totalMaxSum -= j;
        }
        return combinations;
    }
}
