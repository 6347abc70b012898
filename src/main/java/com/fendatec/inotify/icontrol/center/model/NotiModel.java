/*
 * Immutable holder for one notification's cancel key, title, text, post time, app icon bytes and
 * tap intent, handed through NotiLayout to NotiAdapter for display.
 */
package com.fendatec.inotify.icontrol.center.model;

import android.app.PendingIntent;

/**
 * One posted notification as the notification centre shows it. The key is the one the service
 * cancels it by.
 */
public class NotiModel {
    private String key;
    private String title;
    private String name;
    private long time;
    /**
     * Kept as encoded bytes, so a reader must decode it before drawing.
     */
    private byte[] imaBitmap;
    /**
     * Held as given; sending it is left to whoever handles the tap.
     */
    private PendingIntent pendingIntent;

    public NotiModel(String key, String title, String name, long time, byte[] imaBitmap, PendingIntent pendingIntent) {
        this.key = key;
        this.title = title;
        this.name = name;
        this.time = time;
        this.imaBitmap = imaBitmap;
        this.pendingIntent = pendingIntent;
    }

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The notification's text.
     */
    public String getName() {
        return name;
    }

    /**
     * Post time in epoch milliseconds.
     */
    public long getTime() {
        return time;
    }

    /**
     * The app's icon as PNG bytes, or null.
     */
    public byte[] getImaBitmap() {
        return imaBitmap;
    }

    /**
     * The content intent, or null.
     */
    public PendingIntent getPendingIntent() {
        return pendingIntent;
    }
}
