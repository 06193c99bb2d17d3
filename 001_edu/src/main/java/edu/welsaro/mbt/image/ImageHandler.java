package edu.welsaro.mbt.image;

import java.awt.image.IndexColorModel;

/**
 * Helpers for the images that the viewers print and export.
 */
public class ImageHandler {

    /**
     * The 256 colors of 8-bit indexed images: 3 bits of red, 3 of green and 2 of blue, counted down
     * from full intensity, so that index 0, the pixels of a new image, is white.
     */
    public static IndexColorModel getIndexColorModel() {
        byte[] r = new byte[256], g = new byte[256], b = new byte[256];
        for (int i = 0; i < 256; i++) {
            r[i] = (byte) (255 - (i >> 5) * 255 / 7);
            g[i] = (byte) (255 - (i >> 2 & 7) * 255 / 7);
            b[i] = (byte) (255 - (i & 3) * 255 / 3);
        }
        return new IndexColorModel(8, 256, r, g, b);
    }
}
