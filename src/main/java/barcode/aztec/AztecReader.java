package barcode.aztec;

import barcode.BarcodeFormat;
import barcode.BinaryBitmap;
import barcode.DecodeHintType;
import barcode.FormatException;
import barcode.NotFoundException;
import barcode.Reader;
import barcode.Result;
import barcode.ResultMetadataType;
import barcode.ResultPoint;
import barcode.ResultPointCallback;
import barcode.aztec.decoder.Decoder;
import barcode.aztec.detector.Detector;
import barcode.common.DecoderResult;

import java.util.List;
import java.util.Map;

/**
 * This implementation can detect and decode Aztec codes in an image.
 *
 */
public final class AztecReader implements Reader {

	/**
	 * Locates and decodes an Aztec code in an image.
	 *
	 * @return the result decoded from the Aztec code
	 * @throws NotFoundException if an Aztec code cannot be found
	 * @throws FormatException if an Aztec code cannot be decoded
	 */
	@Override
	public Result decode(BinaryBitmap image, Map<DecodeHintType,?> hints)
			throws NotFoundException, FormatException {

		NotFoundException notFoundException = null;
		FormatException formatException = null;
		// Detection runs on one black matrix; the first pass reads the symbol as seen, and the
		// retry below reads it mirrored.
		Detector detector = new Detector(image.getBlackMatrix());
		ResultPoint[] points = null;
		DecoderResult decoderResult = null;
		try {
			AztecDetectorResult detectorResult = detector.detect(false);
			points = detectorResult.getPoints();
			decoderResult = new Decoder().decode(detectorResult);
		} catch (NotFoundException e) {
			notFoundException = e;
		} catch (FormatException e) {
			formatException = e;
		}
		// Retry on the mirrored symbol; a failure reports the first attempt's exception if there was one
		if (decoderResult == null) {
			try {
				AztecDetectorResult detectorResult = detector.detect(true);
				points = detectorResult.getPoints();
				decoderResult = new Decoder().decode(detectorResult);
			} catch (NotFoundException e) {
				if (notFoundException != null) {
					throw notFoundException;
				}
				if (formatException != null) {
					throw formatException;
				}
				throw e;
			} catch (FormatException e) {
				if (notFoundException != null) {
					throw notFoundException;
				}
				if (formatException != null) {
					throw formatException;
				}
				throw e;
			}
		}

		// Reaching here means a decode succeeded, so points holds the corners from that same
		// attempt.
		if (hints != null) {
			ResultPointCallback rpcb = (ResultPointCallback) hints.get(DecodeHintType.NEED_RESULT_POINT_CALLBACK);
			if (rpcb != null) {
				for (ResultPoint point : points) {
					rpcb.foundPossibleResultPoint(point);
				}
			}
		}

		// The timestamp is taken when the result is built, not when the image was captured.
		Result result = new Result(decoderResult.getText(),
				decoderResult.getRawBytes(),
				decoderResult.getNumBits(),
				points,
				BarcodeFormat.AZTEC,
				System.currentTimeMillis());

		// Metadata is attached only for values the decoder actually produced; null segments or a
		// null level add nothing.
		List<byte[]> byteSegments = decoderResult.getByteSegments();
		if (byteSegments != null) {
			result.putMetadata(ResultMetadataType.BYTE_SEGMENTS, byteSegments);
		}
		String ecLevel = decoderResult.getECLevel();
		if (ecLevel != null) {
			result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, ecLevel);
		}
		return result;
	}

	@Override
	public void reset() {
		// do nothing
	}
}
