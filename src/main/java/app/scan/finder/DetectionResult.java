/*
 * Pairs the b_2 matrix that detection last searched with the list of p_2 arrays found in it. The
 * getters return the stored references, not copies.
 */
package app.scan.finder;

import fl.p_2;
import jl.b_2;

import java.util.List;

public final class DetectionResult {
    private final b_2 matrix;
    private final List<p_2[]> patterns;

    public DetectionResult(b_2 matrix, List<p_2[]> patterns) {
        this.matrix = matrix;
        this.patterns = patterns;
    }

    public b_2 getMatrix() {
        return this.matrix;
    }

    public List<p_2[]> getPatterns() {
        return this.patterns;
    }
}
