package barcode.aztec;

import barcode.ResultPoint;

import barcode.common.BitMatrix;
import barcode.common.DetectorResult;

/**
 * <p>Extends {@link DetectorResult} with the compact flag, the data block count and
 * the layer count of a detected Aztec symbol.</p>
 */
public final class AztecDetectorResult extends DetectorResult {

	/**
	 * Stored exactly as passed to the constructor; no range checks are made on the layer count or
	 * the data block count.
	 */
	private final int nbLayers;
	private final int nbDatablocks;
	private final boolean compact;

	public AztecDetectorResult(BitMatrix bits,
							   ResultPoint[] points,
							   boolean compact,
							   int nbDatablocks,
							   int nbLayers) {
		super(bits, points);
		this.compact = compact;
		this.nbDatablocks = nbDatablocks;
		this.nbLayers = nbLayers;
	}

	public int getNbDatablocks() {
		return nbDatablocks;
	}

	public int getNbLayers() {
		return nbLayers;
	}

	public boolean isCompact() {
		return compact;
	}

}
