/*
 * Maps a Shift_JIS byte pair to an index with 188 trail values per lead byte. Lead bytes 0xE0-0xEF
 * are placed after the 31 leads 0x81-0x9F, and any other lead gives -1.
 */
package app.charset.distribution;

public final class ShiftJisIndexDecoder extends CharDistributionAnalyzer {
    @Override
    protected final int decodeIndex(byte[] buf, int offset) {
        int index = -1;
        if ((buf[offset] & 0xFF) >= 0x81 && (buf[offset] & 0xFF) <= 0x9F) {
            index = ((buf[offset] & 0xFF) - 0x81) * 188;
        }
        else if ((buf[offset] & 0xFF) >= 0xE0 && (buf[offset] & 0xFF) <= 0xEF) {
            index = ((buf[offset] & 0xFF) - 0xE0 + 31) * 188;
        }

        if (index >= 0) {
            index += ((buf[offset + 1] & 0xFF) - 0x40);
            // Trail bytes from 0x80 up move down by one to close the gap at 0x7F; for example,
            // 0x82 0x9F gives 188 + 95 - 1 = 282.
            if ((buf[offset + 1] & 0xFF) >= 0x80) {
                index--;
            }
        }

        return index;
    }
}
