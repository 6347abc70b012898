/*
 * Picks from the gallery: sendToExternalApp asks any app handling ACTION_GET_CONTENT for an image,
 * and TempActivity receives the choice in onActivityResult.
 */
package com.fendatec.inotify.icontrol.center.view.croppickimage;

import android.app.Activity;
import android.content.Intent;

public class ImagePickerManager extends PickerManager {

    public ImagePickerManager(Activity activity) {
        super(activity);
    }

    @Override
    protected void sendToExternalApp() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // The picked picture's Uri comes back with request code 100.
        activity.startActivityForResult(intent, 100);
    }
}
