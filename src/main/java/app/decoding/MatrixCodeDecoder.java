/*
 * Turns a bit matrix into decoded data. Codewords are read from the matrix and corrected in place,
 * first as a primary block and then as a secondary region whose layout depends on a selector read
 * from the first byte. The data codewords of both parts are then joined and passed on with that
 * selector.
 */
package app.decoding;

import fl.d_2;
import fl.f_2;

import java.util.Map;

import jl.e_2;

public final class MatrixCodeDecoder {
    private final ll.c_2 rsDecoder = new ll.c_2(ll.a_2.o);

    /**
     * Corrects errors in a run of codewords in place.
     * blockNumber 0 takes every codeword; 1 and 2 take the even or the odd positions of an interleaved block.
     */
    private void correctBlocks(byte[] bytes, int start, int length, int numECBytes, int blockNumber) throws d_2 {
        // Example: length 68 with 56 EC bytes gives 124 codewords; for blockNumber 1 or 2, each
        // half holds 62 values and is told it has 28 EC symbols.
        int codewords = length + numECBytes;
        int blocksPerSection;
        if (blockNumber == 0) {
            blocksPerSection = 1;
        } else {
            blocksPerSection = 2;
        }

        // For blockNumber 1 or 2, length plus numECBytes must be even, or the last index would run
        // past blocks. The array also needs at least start plus codewords entries.
        int[] blocks = new int[codewords / blocksPerSection];
        for (int i = 0; i < codewords; i++) {
            // Even or odd is taken from the offset relative to start, not from the absolute index
            // into bytes.
            if (blockNumber == 0 || i % 2 == (blockNumber - 1)) {
                blocks[i / blocksPerSection] = bytes[i + start] & 0xFF;
            }
        }
        try {
            rsDecoder.a(blocks, numECBytes / blocksPerSection);
        } catch (ll.d_2 ignored) {
            // Any failure from rsDecoder is replaced by the exception from d_2.a(), and the
            // original cause is not carried along.
            throw d_2.a();
        }
        // Only the data positions are written back, so the EC bytes in the array keep the values
        // they were read with.
        for (int i = 0; i < length; i++) {
            if (blockNumber == 0 || i % 2 == (blockNumber - 1)) {
                bytes[i + start] = (byte) blocks[i / blocksPerSection];
            }
        }
    }

    /**
     * Reads the codewords of the given matrix, corrects them and decodes the data they carry.
     */
    public e_2 decode(jl.b_2 matrix, Map<fl.e_2, ?> hints) throws f_2, d_2 {
        final ql.a_2 reader = new ql.a_2(matrix);
        byte[] bytes = reader.a();
        // The first 20 bytes (10 data, 10 EC) are corrected before anything else, because the
        // selector below is read from byte 0.
        correctBlocks(bytes, 0, 10, 10, 0);

        final int layersSelector = bytes[0] & 0x0F;
        final byte[] rawData;
        switch (layersSelector) {
            case 5:
                correctBlocks(bytes, 20, 68, 56, 1);
                correctBlocks(bytes, 20, 68, 56, 2);
                rawData = new byte[78];
                break;
            case 4:
            case 3:
            case 2:
                correctBlocks(bytes, 20, 84, 40, 1);
                correctBlocks(bytes, 20, 84, 40, 2);
                rawData = new byte[94];
                break;
            default:
                // Any selector value outside 2 to 5 rejects the whole matrix.
                throw f_2.a();
        }

        System.arraycopy(bytes, 0, rawData, 0, 10);
        // Bytes 10 to 19 are skipped, so rawData holds the 10 primary data bytes followed by 68 or
        // 84 secondary data bytes, 78 or 94 in total. Either branch uses codewords up to index
        // 143.
        System.arraycopy(bytes, 20, rawData, 10, rawData.length - 10);

        return ql.b_2.a(rawData, layersSelector);
    }
}
