/*
 * Launches the camera app to take a photo. It asks the camera to write the picture to the URI from
 * getImageFile, and keeps that URI in the inherited mProcessingPhotoUri field.
 */
package com.fendatec.inotify.icontrol.center.view.croppickimage;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

public class CameraPickerManager extends PickerManager {

    public CameraPickerManager(Activity activity) {
        super(activity);
    }

    @Override
    protected void sendToExternalApp() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        mProcessingPhotoUri = getImageFile();
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                mProcessingPhotoUri);
        // The result comes back to the activity under request code 200.
        activity.startActivityForResult(intent, 200);
    }
}
