/*
 * Base for the two picture sources. A subclass launches the outside app from sendToExternalApp
 * through the host activity, and that activity reads the result itself.
 */
package com.fendatec.inotify.icontrol.center.view.croppickimage;

import android.app.Activity;
import android.content.ContentValues;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Opens the app that gives the picture; the activity gets its result.
 */
public abstract class PickerManager {
    protected Activity activity;
    // Where the camera writes its picture.
    protected Uri mProcessingPhotoUri;

    public PickerManager(Activity activity) {
        this.activity = activity;
    }

    protected abstract void sendToExternalApp();

    /**
     * A new, empty picture in the media store, which the camera app may write to.
     */
    protected Uri getImageFile() {
        // Inserting empty values makes a new row and returns its Uri, or null when the provider
        // gives none.
        return activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
    }
}
