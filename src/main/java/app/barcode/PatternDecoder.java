/*
 * Abstract k_2 subclass that gives pattern decoders reusable scratch arrays and static helpers for
 * checking and matching run counts. Each array is allocated once per instance, and its getter
 * returns that same array. All calls on one instance therefore share and overwrite the same
 * buffers.
 */
package app.barcode;

import fl.j_2;
import rl.k_2;

public abstract class PatternDecoder extends k_2 {

	private final int[] lengths = new int[4];
	private final int[] counters = new int[8];
	private final float[] errors = new float[4];
	private final float[] scores = new float[4];
	/**
	 * Half the counter length, which is 4, the same size as lengths, errors and scores.
	 */
	private final int[] bestCounts = new int[counters.length / 2];
	private final int[] bestPatterns = new int[counters.length / 2];

	/**
	 * Decrements the entry of changes with the lowest score, keeping the earliest index on ties;
	 * only the first changes.length scores are read.
	 */
	protected static void decrementLowest(final int[] changes, final float[] scores) {
		int lowestIndex = 0;
		float lowestScore = scores[0];
		for (int i = 1; i < changes.length; i++) {
			float score = scores[i];
			if (score < lowestScore) {
				lowestIndex = i;
				lowestScore = score;
			}
		}
		changes[lowestIndex]--;
    }

    /**
     * Mirror of decrementLowest: increments the entry with the highest score, keeping the earliest
     * index on ties.
     */
    protected static void incrementHighest(final int[] changes, final float[] scores) {
        int highestIndex = 0;
        float highestScore = scores[0];
        for (int i = 1; i < changes.length; i++) {
            float score = scores[i];
            if (score > highestScore) {
                highestIndex = i;
                highestScore = score;
            }
        }
        changes[highestIndex]++;
    }

	/**
	 * Passes when the first two runs make up between 0.7916667 and 0.89285713 of the first four
	 * and the widest run is under ten times the narrowest; {10, 9, 2, 2} gives 19/23 ≈ 0.826 and
	 * 10 < 20, so true.
	 */
	protected static boolean isValidRatio(final int[] values) {
		final int first = values[0] + values[1];
		final float ratio = (float) first / (values[2] + values[3] + first);

		if (ratio < 0.7916667f || ratio > 0.89285713f) {
            return false;
        }

		int min = Integer.MAX_VALUE;
		int max = Integer.MIN_VALUE;

		for (int value : values) {
			if (value > max) {
				max = value;
			}
			if (value < min) {
				min = value;
			}
		}

		return max < 10 * min;
	}

	/**
	 * Returns the index of the first mapping whose variance from the counters
	 * is below the threshold.
	 *
	 * @param counters the run counts to match
	 * @param mappings list of allowed mappings
	 * @return index of the matching mapping
	 * @throws j_2 if no mapping matches
	 */
	protected static int findBestMatch(final int[] counters, final int[][] mappings) throws j_2 {
		// Stops at the first fit, so an earlier mapping wins over a later one even when the later
		// one is closer.
		for (int i = 0; i < mappings.length; i++) {
			if (k_2.d(counters, mappings[i], 0.45f) < 0.2f) {
                return i;
            }
		}
		throw j_2.a();
	}

	protected PatternDecoder() {
	}

	protected final int[] getCounters() {
        return this.counters;
    }

	protected final int[] getLengths() {
        return this.lengths;
    }

	protected final int[] getBestPatterns() {
		return this.bestPatterns;
	}

	protected final float[] getScores() {
		return this.scores;
	}

	protected final int[] getBestCounts() {
        return this.bestCounts;
    }

	protected final float[] getErrors() {
		return this.errors;
	}
}
