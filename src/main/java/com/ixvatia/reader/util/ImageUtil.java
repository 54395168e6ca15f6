package com.ixvatia.reader.util;

import android.graphics.Bitmap;

/**
 * Image effects.
 */
public class ImageUtil {

    /** Three box blur passes come close to a gaussian blur. */
    private static final int BLUR_PASSES = 3;

    /**
     * Blurs the bitmap with the given radius (in pixels). When canReuseInBitmap is true and the
     * bitmap is mutable, it is blurred in place; otherwise a blurred copy is returned and the
     * original stays as it was.
     */
    public static Bitmap doBlur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
        Bitmap bitmap;
        if (canReuseInBitmap && sentBitmap.isMutable()) {
            bitmap = sentBitmap;
        } else {
            Bitmap.Config config = sentBitmap.getConfig() == null ? Bitmap.Config.ARGB_8888 : sentBitmap.getConfig();
            bitmap = sentBitmap.copy(config, true);
        }
        if (radius < 1) {
            return bitmap;
        }

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        int[] temp = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int i = 0; i < BLUR_PASSES; i++) {
            // Horizontal pass from pixels into temp, then vertical pass back into pixels.
            boxBlur(pixels, temp, w, h, radius, 1, w);
            boxBlur(temp, pixels, h, w, radius, w, 1);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * One box blur pass along lines of the image. Each of the lineCount lines has length pixels;
     * step is the index distance between neighbours on a line, lineStep the distance between the
     * starts of two lines. Pixels beyond the edges repeat the edge pixel.
     */
    private static void boxBlur(int[] in, int[] out, int length, int lineCount, int radius, int step, int lineStep) {
        int window = radius * 2 + 1;
        int last = length - 1;
        for (int line = 0; line < lineCount; line++) {
            int start = line * lineStep;
            int sumA = 0, sumR = 0, sumG = 0, sumB = 0;
            for (int i = -radius; i <= radius; i++) {
                int p = in[start + clamp(i, last) * step];
                sumA += (p >>> 24);
                sumR += (p >> 16) & 0xff;
                sumG += (p >> 8) & 0xff;
                sumB += p & 0xff;
            }
            for (int x = 0; x < length; x++) {
                out[start + x * step] = ((sumA / window) << 24) | ((sumR / window) << 16)
                        | ((sumG / window) << 8) | (sumB / window);
                int remove = in[start + clamp(x - radius, last) * step];
                int add = in[start + clamp(x + radius + 1, last) * step];
                sumA += (add >>> 24) - (remove >>> 24);
                sumR += ((add >> 16) & 0xff) - ((remove >> 16) & 0xff);
                sumG += ((add >> 8) & 0xff) - ((remove >> 8) & 0xff);
                sumB += (add & 0xff) - (remove & 0xff);
            }
        }
    }

    private static int clamp(int index, int last) {
        return index < 0 ? 0 : (index > last ? last : index);
    }
}
