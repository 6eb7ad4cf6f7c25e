/*
 * Searches a b_2 matrix for pairs of bar patterns: one matching START_PATTERN_WIDTHS, then one
 * matching END_PATTERN_WIDTHS, searched from the first one's slot-4 point. Each hit is reported as
 * an eight-slot p_2 array. detect drives findPatternRows, which calls findPatternSet; that calls
 * findPatternRow once per template. findPatternRow scans rows with findGuardRange, which scores
 * run widths with patternMismatch. A kept pattern spans at least ten rows, and its edges move
 * under five columns between accepted rows. If nothing is found, detect retries once on a clone
 * after calling k().
 */
package app.scan.finder;

import fl.c_2;
import fl.e_2;
import fl.j_2;
import fl.p_2;
import jl.b_2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public final class FinderPatternDetector {
    /**
     * assignByIndex places findPatternRow's four points into the eight slots. For the start
     * pattern, slots 0 and 4 are its top points and 1 and 5 its bottom points. For the end
     * pattern, slots 6 and 2 are top and 7 and 3 bottom.
     */
    private static final int[] CORNER_ORDER_A = new int[]{0, 4, 1, 5};
    private static final int[] CORNER_ORDER_B = new int[]{6, 2, 7, 3};
    /**
     * Relative run widths for patternMismatch, starting with a run of cells where d() is true.
     * They total 17 units here and 18 in END_PATTERN_WIDTHS.
     */
    private static final int[] START_PATTERN_WIDTHS = new int[]{8, 1, 1, 1, 1, 1, 1, 3};
    private static final int[] END_PATTERN_WIDTHS = new int[]{7, 1, 1, 3, 1, 1, 1, 2, 1};

    private static void assignByIndex(p_2[] target, p_2[] source, int[] indices) {
        for (int index = 0; index < indices.length; index++) {
            target[indices[index]] = source[index];
        }
    }

    /**
     * With multiple false, this returns after the first hit. With multiple true, it resumes from
     * each hit, and after a failed search it moves down and restarts at column 0. A failed search
     * with no earlier hit in the row returns at once, since findPatternRow has already walked to
     * the last row.
     */
    private static List<p_2[]> findPatternRows(boolean multiple, b_2 matrix) {
        List<p_2[]> patterns = new ArrayList<>();
        int row = 0;
        while (true) {
            int column = 0;
            boolean foundInRow = false;
            while (true) {
                if (row < matrix.g()) {
                    p_2[] vertices = findPatternSet(matrix, row, column);
                    // findPatternRow fills all four of its points or none. So slot 0 is null only
                    // when no start pattern was found, and slot 3 only when no end pattern was
                    // found.
                    if (vertices[0] == null && vertices[3] == null) {
                        if (foundInRow) {
                            // Continue below the lowest pattern found so far
                            for (p_2[] found : patterns) {
                                if (found[1] != null) {
                                    row = (int) Math.max(row, found[1].d());
                                }
                                if (found[3] != null) {
                                    row = Math.max(row, (int) found[3].d());
                                }
                            }
                            // The 5-row step matches findPatternRow's stride. break returns to the
                            // outer loop, which resets column to 0 and foundInRow to false.
                            row += 5;
                            break;
                        }
                    } else {
                        patterns.add(vertices);
                        if (multiple) {
                            float nextRow;
                            // One of the two is set: a found end pattern fills slot 2; otherwise
                            // the start pattern was found and slot 4 is set.
                            if (vertices[2] != null) {
                                column = (int) vertices[2].c();
                                nextRow = vertices[2].d();
                            } else {
                                column = (int) vertices[4].c();
                                nextRow = vertices[4].d();
                            }
                            row = (int) nextRow;
                            foundInRow = true;
                            continue;
                        }
                    }
                }
                return patterns;
            }
        }
    }

    /**
     * The result carries the matrix the last search used, the clone when the retry ran, so callers
     * read the points against that matrix.
     */
    public static DetectionResult detect(c_2 image, Map<e_2, ?> hints, boolean multiple) throws j_2 {
        b_2 matrix = image.a();
        List<p_2[]> patterns = findPatternRows(multiple, matrix);
        if (patterns.isEmpty()) {
            // Nothing found: retry on a modified copy of the matrix
            matrix = matrix.clone();
            matrix.k();
            patterns = findPatternRows(multiple, matrix);
        }
        return new DetectionResult(matrix, patterns);
    }

    /**
     * Returns the first and last column of the first window of runs that matches pattern, or null.
     * Before scanning, column moves left by up to three cells while d() is true. Runs alternate,
     * the first being cells where d() differs from color.
     */
    private static int[] findGuardRange(b_2 matrix, int column, int row, int width, boolean color, int[] pattern, int[] counters) {
        Arrays.fill(counters, 0, counters.length, 0);

        int drift;
        for (drift = 0; matrix.d(column, row) && column > 0 && drift++ < 3; --column) {
        }

        int patternLength = pattern.length;
        int counterPosition = 0;
        int patternStart = column;

        for (; column < width; ++column) {
            if (matrix.d(column, row) != color) {
                ++counters[counterPosition];
            } else {
                if (counterPosition == patternLength - 1) {
                    if (patternMismatch(counters, pattern, 0.8F) < 0.42F) {
                        return new int[]{patternStart, column};
                    }

                    // A failed full window drops its first two runs, not one, so counters[0] keeps
                    // the color the pattern starts with. For example, [a,b,c,d,e,f,g,h] becomes
                    // [c,d,e,f,g,h,1,0] once the new run opens below.
                    patternStart += counters[0] + counters[1];
                    System.arraycopy(counters, 2, counters, 0, counterPosition - 1);
                    counters[counterPosition - 1] = 0;
                    counters[counterPosition] = 0;
                    --counterPosition;
                } else {
                    ++counterPosition;
                }

                counters[counterPosition] = 1;
                color ^= true;
            }
        }

        // A window that ends at the matrix edge has no closing transition, so it is scored here,
        // ending at column width - 1.
        if (counterPosition == patternLength - 1 && patternMismatch(counters, pattern, 0.8F) < 0.42F) {
            return new int[]{patternStart, column - 1};
        } else {
            return null;
        }
    }

    /**
     * Steps down five rows at a time until a row matches, climbs to the first matching row, then
     * follows the pattern downward. A row is accepted only if both edges lie within five columns
     * of the last accepted row, and up to 26 consecutive misses are tolerated.
     */
    private static p_2[] findPatternRow(b_2 matrix, int height, int width, int startRow, int startColumn, int[] pattern) {
        p_2[] result = new p_2[4];
        int[] counters = new int[pattern.length];
        boolean found;

        while (true) {
            if (startRow >= height) {
                found = false;
                break;
            }

            int[] range = findGuardRange(matrix, startColumn, startRow, width, false, pattern, counters);
            if (range != null) {
                // Move up while the pattern is still present in the row above
                while (startRow > 0) {
                    startRow--;
                    int[] previousRange = findGuardRange(matrix, startColumn, startRow, width, false, pattern, counters);
                    if (previousRange == null) {
                        startRow++;
                        break;
                    }
                    range = previousRange;
                }

                float top = startRow;
                result[0] = new p_2(range[0], top);
                result[1] = new p_2(range[1], top);
                found = true;
                break;
            }

            startRow += 5;
        }

        int stopRow = startRow + 1;
        if (found) {
            int[] lastRange = new int[]{(int) result[0].c(), (int) result[1].c()};
            int skippedRows = 0;

            for (; stopRow < height; ++stopRow) {
                int[] rowRange = findGuardRange(matrix, lastRange[0], stopRow, width, false, pattern, counters);
                if (rowRange != null && Math.abs(lastRange[0] - rowRange[0]) < 5 && Math.abs(lastRange[1] - rowRange[1]) < 5) {
                    lastRange = rowRange;
                    skippedRows = 0;
                } else {
                    if (skippedRows > 25) {
                        break;
                    }

                    ++skippedRows;
                }
            }

            // Backs off the misses and the final step so stopRow is the last accepted row. For
            // example, with the last accept at 60 and misses at 61 to 86 (skippedRows 26), row 87
            // breaks, and 87 - 27 gives 60.
            stopRow -= skippedRows + 1;
            float bottom = stopRow;
            result[2] = new p_2(lastRange[0], bottom);
            result[3] = new p_2(lastRange[1], bottom);
        }

        // Top 40 with bottom 49 is cleared, while bottom 50 is kept. When nothing was found the
        // difference is 1, so the result stays all null.
        if (stopRow - startRow < 10) {
            Arrays.fill(result, null);
        }

        return result;
    }

    private static p_2[] findPatternSet(b_2 matrix, int startRow, int startColumn) {
        int height = matrix.g();
        int width = matrix.j();
        p_2[] result = new p_2[8];
        assignByIndex(result, findPatternRow(matrix, height, width, startRow, startColumn, START_PATTERN_WIDTHS), CORNER_ORDER_A);
        if (result[4] != null) {
            startColumn = (int) result[4].c();
            startRow = (int) result[4].d();
        }

        assignByIndex(result, findPatternRow(matrix, height, width, startRow, startColumn, END_PATTERN_WIDTHS), CORNER_ORDER_B);
        return result;
    }

    /**
     * Scales pattern to the measured total and returns the mean deviation per cell. It returns
     * infinity if the total is below the pattern's unit count or any run deviates by more than
     * maxVariance units. For example, START_PATTERN_WIDTHS with counters [17,2,2,2,2,2,2,5] gives
     * total 34, unit 2 and limit 1.6. The deviations 1 and 1 give 2/34, about 0.06, under the 0.42
     * cutoff; any run off by 2 returns infinity.
     */
    private static float patternMismatch(int[] counters, int[] pattern, float maxVariance) {
        int length = counters.length;
        int total = 0;
        int patternTotal = 0;
        for (int index = 0; index < length; index++) {
            total += counters[index];
            patternTotal += pattern[index];
        }

        if (total < patternTotal) {
            return Float.POSITIVE_INFINITY;
        }

        float totalWidth = total;
        float unitWidth = totalWidth / patternTotal;
        float maxScaledVariance = maxVariance * unitWidth;
        float sumVariance = 0.0F;

        for (int index = 0; index < length; index++) {
            int counter = counters[index];
            float expected = pattern[index] * unitWidth;
            float actual = counter;
            float variance;
            if (actual > expected) {
                variance = actual - expected;
            } else {
                variance = expected - actual;
            }

            if (variance > maxScaledVariance) {
                return Float.POSITIVE_INFINITY;
            }

            sumVariance += variance;
        }

        return sumVariance / totalWidth;
    }
}
