/*
 * Immutable holder for a launcher app's label, icon and package name; NoteLayout builds one per
 * launcher activity and its search matches against the label.
 */
package com.fendatec.inotify.icontrol.center.model;

import android.graphics.drawable.Drawable;

/**
 * A launchable installed app, as the search of the notification centre lists it.
 */
public class ItemAppModel {
    private String name;
    private Drawable icon;
    private String packageName;

    public ItemAppModel(String name, Drawable icon, String packageName) {
        this.name = name;
        this.icon = icon;
        this.packageName = packageName;
    }

    public String getName() {
        return name;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getPackageName() {
        return packageName;
    }
}
