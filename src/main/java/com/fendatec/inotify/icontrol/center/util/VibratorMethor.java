/*
 * Vibrates the device once for 40 milliseconds through the system vibrator service; the app needs
 * the VIBRATE permission.
 */
package com.fendatec.inotify.icontrol.center.util;

import android.content.Context;
import android.os.Vibrator;

public class VibratorMethor {
    public static void runVibrate(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(40);
    }
}
