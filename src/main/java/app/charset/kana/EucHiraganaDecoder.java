/*
 * Returns the position of an EUC hiragana character: lead byte 0xA4 with a trail of 0xA1-0xF3
 * gives 0-82, and anything else gives -1.
 */
package app.charset.kana;

public final class EucHiraganaDecoder extends KanaRowDecoder {
    @Override
    protected final int decodeIndex(final byte[] bytes, final int offset) {
    	int row = -1;
        if ((bytes[offset] & 0xFF) == 0xA4) {
            row = bytes[offset + 1] & 0xFF;
            if (row >= 0xA1 && row <= 0xF3) {
                row -= 0xA1;
            }
            else {
                row = -1;
            }
        }

        return row;
    }
}
