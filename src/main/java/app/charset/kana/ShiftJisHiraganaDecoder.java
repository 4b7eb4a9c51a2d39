/*
 * Returns the position of a Shift_JIS hiragana character: lead byte 0x82 with a trail of 0x9F-0xF1
 * gives 0-82, the same range as the EUC decoder, and anything else gives -1.
 */
package app.charset.kana;

public final class ShiftJisHiraganaDecoder extends KanaRowDecoder {
    @Override
    protected final int decodeIndex(final byte[] bytes, final int offset) {
    	int row = -1;
        if ((bytes[offset] & 0xFF) == 0x82) {
            row = bytes[offset + 1] & 0xFF;
            if (row >= 0x9F && row <= 0xF1) {
                row -= 0x9F;
            }
            else {
                row = -1;
            }
        }

        return row;
    }
}
