/*
 * Decodes one subtitle image record from a byte array into an ARGB bitmap. parseHeader first reads
 * five decimal fields, each ended by '@': x, y, width, height and palette size. Next come palette
 * entries of four bytes each, then one palette-index byte per pixel, row by row. It checks the
 * sizes against the array, fills bitmap, startX and startY, and returns the offset just past the
 * pixels.
 */
package com.lantalia.mediaplayer;

import android.graphics.Bitmap;
import android.graphics.Color;

public final class SubtitleFrameParser {
    Bitmap bitmap;

    private int width, height, paletteSize;
    private int[] palette;
    /**
     * The image's position, taken from the first two header fields.
     */
    public int startX, startY;

    @SuppressWarnings("unused")
    private VobSubtitleFrame frame;

    public SubtitleFrameParser(VobSubtitleFrame subtitleFrame) {
        frame = subtitleFrame;
        bitmap = null;
        startX = startY = width = height = paletteSize = 0;
        palette = null;
    }

    private void decodeBitmap(byte[] data, int offset) {
        final int dataSize = width * height;
        // One ARGB int per pixel, stored row-major, so pixel (x, y) is at y * width + x.
        int[] colorsArray = new int[dataSize];

        int idx = offset;

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Masking with 0xff turns the signed byte into 0 to 255, so index bytes above 127
                // do not become negative.
                int colorIndex = data[idx] & 0xff;
                if (colorIndex >= palette.length) {
                    throw new IllegalArgumentException("Color index out of palette range");
                }
                colorsArray[y * width + x] = palette[colorIndex];
                ++idx;
            }
        }

        bitmap = Bitmap.createBitmap(colorsArray, width, height,
                Bitmap.Config.ARGB_8888);
    }

    public final int parseHeader(byte[] data, int offset) {
        // Each digit byte minus 48 ('0') is appended as text, so the bytes '1', '2', '0' build
        // "120". An empty field makes parseInt throw NumberFormatException.
        String tmpval = "";
        int idx = offset;
        while (data[idx] != '@') {
            tmpval += (data[idx++] - 48);
        }

        startX = Integer.parseInt(tmpval);
        tmpval = "";

        // Pre-increment steps over the previous '@' before the next field is read.
        while (data[++idx] != '@') {
            tmpval += (data[idx] - 48);
        }

        startY = Integer.parseInt(tmpval);
        tmpval = "";

        while (data[++idx] != '@') {
            tmpval += (data[idx] - 48);
        }

        width = Integer.parseInt(tmpval);
        tmpval = "";

        while (data[++idx] != '@') {
            tmpval += (data[idx] - 48);
        }

        height = Integer.parseInt(tmpval);
        tmpval = "";

        while (data[++idx] != '@') {
            tmpval += (data[idx] - 48);
        }

        paletteSize = Integer.parseInt(tmpval);

        // idx is on the '@' that ends the palette size, so data.length - idx - 1 bytes follow it.
        // For example, 3 palette entries need 12 of those bytes. The long casts keep a very large
        // size from overflowing the check.
        if (paletteSize < 0 || (long) paletteSize * 4 > (long) data.length - idx - 1) {
            throw new IllegalArgumentException("Invalid palette size");
        }

        palette = new int[paletteSize];

        for (int i = 0; i < paletteSize; i++) {
            // Palette bytes come in blue, green, red, alpha order and are repacked as ARGB.
            int blue = data[++idx] & 0xff;
            int green = data[++idx] & 0xff;
            int red = data[++idx] & 0xff;
            int alpha = data[++idx] & 0xff;

            palette[i] = Color.argb(alpha, red, green, blue);
        }

        // step past the last palette byte and the separator byte after it
        idx += 2;
        // Pixel data starts at idx, so a 10 by 4 image needs at least 40 bytes from there.
        if (width < 0 || height < 0
                || (long) width * height > (long) data.length - idx) {
            throw new IllegalArgumentException("Invalid bitmap dimensions");
        }
        decodeBitmap(data, idx);

        // Offset of the first byte after this record's pixels.
        return idx + (width * height);
    }
}
