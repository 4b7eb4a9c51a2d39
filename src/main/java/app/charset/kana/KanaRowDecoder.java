package app.charset.kana;

/**
 * Maps a two-byte kana character to its row in the hiragana context table, or -1 when the bytes
 * are not hiragana.
 */
public abstract class KanaRowDecoder {
    protected abstract int decodeIndex(byte[] bytes, int offset);
}
