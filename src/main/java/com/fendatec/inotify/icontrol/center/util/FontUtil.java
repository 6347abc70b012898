/*
 * Loads five typefaces from the app's assets once, when the class is first used, and exposes them
 * as shared constants.
 */
package com.fendatec.inotify.icontrol.center.util;

import android.graphics.Typeface;

import com.fendatec.inotify.icontrol.center.App;

public class FontUtil {
    private FontUtil() {
    }
    /**
     * These run at class initialization, so App.getContext() must already return a context, and
     * each path must match an asset file exactly, extension included.
     */
    public static final Typeface MEDIUM_FONT = getTypeface("fonts/SanFranciscoDisplay-Medium.ttf");
    public static final Typeface REGULAR_FONT = getTypeface("fonts/SanFranciscoDisplay-Regular.otf");
    public static final Typeface THIN_FONT = getTypeface("fonts/SanFranciscoDisplay-Thin.otf");
    public static final Typeface SEMI_FONT = getTypeface("fonts/SanFranciscoDisplay-Semibold.otf");
    public static final Typeface HEAVY_FONT = getTypeface("fonts/SanFranciscoDisplay-Heavy.otf");

    private static Typeface getTypeface(String name) {
        return Typeface.createFromAsset(App.getContext().getAssets(), name);
    }
}
