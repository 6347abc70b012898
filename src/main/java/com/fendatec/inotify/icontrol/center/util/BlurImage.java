/*
 * Makes a blurred copy of a bitmap. It shrinks the picture first, which both cuts the work and
 * widens the blur, then runs a separable box blur as two passes of one shared routine over a flat
 * ARGB array. The second pass reads the first pass's output and writes back into the first array,
 * which becomes the new bitmap.
 */
package com.fendatec.inotify.icontrol.center.util;

import android.graphics.Bitmap;

public class BlurImage {
    /**
     * Scales the bitmap by scale, then box-blurs it with the given radius, one horizontal and one
     * vertical pass, edges repeated. Null when the scaled size would be empty.
     */
    public static Bitmap blur(Bitmap bitmap, float scale, int radius) {
        // Sizes are rounded: 1080 x 1920 at scale 0.1 gives 108 x 192.
        int width = Math.round(bitmap.getWidth() * scale);
        int height = Math.round(bitmap.getHeight() * scale);
        if (width < 1 || height < 1) {
            return null;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
        int[] pixels = new int[width * height];
        int[] temp = new int[width * height];
        scaled.getPixels(pixels, 0, width, 0, 0, width, height);
        // Rows: len is the width, each step moves one pixel right, and each line starts width
        // pixels further on.
        pass(pixels, temp, width, height, 1, width, radius);
        // Columns: reads temp and writes pixels. A step of width moves one row down, and each
        // column starts one pixel further on.
        pass(temp, pixels, height, width, width, 1, radius);
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, width, 0, 0, width, height);
        return out;
    }

    /**
     * Averages each pixel with its radius neighbours along lines of length len; step is the index
     * distance between neighbours, lineStep between the starts of two lines.
     */
    private static void pass(int[] src, int[] dst, int len, int lines, int step, int lineStep, int radius) {
        // Window size; radius 2 averages 5 samples.
        int count = 2 * radius + 1;
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            for (int i = 0; i < len; i++) {
                int a = 0, r = 0, g = 0, b = 0;
                for (int k = -radius; k <= radius; k++) {
                    // Indexes past either end are clamped to the first or last pixel, so every
                    // window still holds count samples. At i = 0 with radius 2 the samples are 0,
                    // 0, 0, 1, 2.
                    int p = src[start + Math.min(len - 1, Math.max(0, i + k)) * step];
                    // Unsigned shift, so an alpha of 255 is not read as a negative number.
                    a += p >>> 24;
                    r += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                }
                // Integer division truncates, so each channel stays within 0 to 255.
                dst[start + i * step] = (a / count) << 24 | (r / count) << 16 | (g / count) << 8 | b / count;
            }
        }
    }
}
