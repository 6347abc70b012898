/*
 * Tells whether the on-screen navigation bar takes space by comparing the display's full pixel
 * size with the size left for apps.
 */
package com.fendatec.inotify.icontrol.center.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class Utility {
    /**
     * True when the display's real size exceeds its usable size, i.e. the navigation keys take
     * part of the screen.
     */
    public static boolean hasSoftKeys(Context context, WindowManager windowManager) {
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics realMetrics = new DisplayMetrics();
        display.getRealMetrics(realMetrics);
        DisplayMetrics usableMetrics = new DisplayMetrics();
        // getRealMetrics counts the whole panel, while getMetrics leaves out system decorations.
        // Both sides are compared, so a bar at the side in landscape is found too.
        display.getMetrics(usableMetrics);
        return realMetrics.widthPixels > usableMetrics.widthPixels
                || realMetrics.heightPixels > usableMetrics.heightPixels;
    }
}
