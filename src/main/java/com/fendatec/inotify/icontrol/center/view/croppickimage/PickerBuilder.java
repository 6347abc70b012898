/*
 * Collects the picture settings with chained setters and hands them to TempActivity through the
 * static current field, since startActivity is given only a class. TempActivity reads the fields
 * directly through package access and calls the listeners. The builder does no work apart from
 * start().
 */
package com.fendatec.inotify.icontrol.center.view.croppickimage;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Gets a picture from the gallery (type 0) or the camera (type 1) through TempActivity, which cuts
 * it to the screen's shape, saves it and hands the saved file's Uri to the listener.
 */
public class PickerBuilder {
    // The builder that the open TempActivity works for.
    static PickerBuilder current;

    private Activity activity;
    /**
     * Type 0 is the gallery; TempActivity treats every other value as the camera.
     */
    int type;
    String imageName;
    String imageFolderName;
    /**
     * An ARGB colour; left unset it is 0, which is fully transparent.
     */
    int cropScreenColor;
    /**
     * On by default, so repeated picks write new files instead of overwriting one.
     */
    boolean withTimeStamp = true;
    /**
     * Called by TempActivity after the file is saved.
     */
    onImageReceivedListener imageReceivedListener;
    /**
     * May stay null; TempActivity checks it before calling and then closes.
     */
    onPermissionRefusedListener permissionRefusedListener;

    public interface onImageReceivedListener {
        void onImageReceived(Uri imageUri);
    }

    public interface onPermissionRefusedListener {
        void onPermissionRefused();
    }

    public PickerBuilder(Activity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    public PickerBuilder setOnImageReceivedListener(onImageReceivedListener listener) {
        imageReceivedListener = listener;
        return this;
    }

    public PickerBuilder setOnPermissionRefusedListener(onPermissionRefusedListener listener) {
        permissionRefusedListener = listener;
        return this;
    }

    public PickerBuilder setImageName(String imageName) {
        this.imageName = imageName;
        return this;
    }

    public PickerBuilder setImageFolderName(String imageFolderName) {
        this.imageFolderName = imageFolderName;
        return this;
    }

    public PickerBuilder setCropScreenColor(int cropScreenColor) {
        this.cropScreenColor = cropScreenColor;
        return this;
    }

    /**
     * Whether "_" and the current time are added to the image name (the default).
     */
    public PickerBuilder withTimeStamp(boolean withTimeStamp) {
        this.withTimeStamp = withTimeStamp;
        return this;
    }

    public void start() {
        // Must be set before the activity starts, because TempActivity reads it in onCreate. A
        // second start() replaces it for any screen not yet created.
        current = this;
        activity.startActivity(new Intent(activity, TempActivity.class));
    }
}
