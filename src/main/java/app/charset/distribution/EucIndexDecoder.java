/*
 * Maps an EUC byte pair to a row-major index with 94 cells per row. For example, 0xB0 0xA1 gives
 * 94 * 15 = 1410, and any lead byte below 0xA1 gives -1.
 */
package app.charset.distribution;

public final class EucIndexDecoder extends CharDistributionAnalyzer {
    @Override
    protected final int decodeIndex(byte[] buf, int offset) {
        int index = -1;
        if ((buf[offset] & 0xFF) >= 0xA1) {
            index = 94 * ((buf[offset] & 0xFF) - 0xA1) + (buf[offset + 1] & 0xFF) - 0xA1;
        }

        return index;
    }
}
