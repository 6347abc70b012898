/*
 * Drives one pick from start to end using the PickerBuilder left in PickerBuilder.current.
 * onCreate sets up the crop view and either opens the source at once or first asks for
 * permissions, in which case onRequestPermissionsResult opens it. onActivityResult decodes the
 * returned picture into bitmap. save(), reached from the Done button, cuts the screen-shaped
 * centre, writes it as a JPEG and finishes. Every failure path finishes the activity without
 * calling the image listener.
 */
package com.fendatec.inotify.icontrol.center.view.croppickimage;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import com.fendatec.inotify.icontrol.center.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * PickerBuilder's screen: asks for the permission, gets the picture from the gallery or the camera,
 * shows it cut to the screen's shape on the crop colour, and on Done saves that part and hands the
 * saved file's Uri to the listener.
 */
public class TempActivity extends AppCompatActivity {
    /**
     * Taken from the static field at creation; all settings and listeners are read from it.
     */
    private PickerBuilder builder;
    private PickerManager pickerManager;
    private ImageView imageCrop;
    /**
     * The decoded picture that save() crops from.
     */
    private Bitmap bitmap;
    private DisplayMetrics screen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_pick);
        // Whatever builder called start() last.
        builder = PickerBuilder.current;
        screen = getResources().getDisplayMetrics();
        findViewById(R.id.layout_crop).setBackgroundColor(builder.cropScreenColor);
        // Three quarters of the screen, in the screen's shape.
        imageCrop = (ImageView) findViewById(R.id.image_crop);
        // On a 1080 x 1920 screen the view is 810 x 1440, which keeps the screen's proportions.
        imageCrop.getLayoutParams().width = screen.widthPixels * 3 / 4;
        imageCrop.getLayoutParams().height = screen.heightPixels * 3 / 4;
        findViewById(R.id.txt_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });

        // Type 0 picks from the gallery; any other value uses the camera.
        pickerManager = builder.type == 0 ? new ImagePickerManager(this) : new CameraPickerManager(this);
        String[] permissions = builder.type == 0
                ? new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}
                : new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        for (String permission : permissions) {
            // One missing permission asks for the whole set again. Returning here leaves opening
            // the source to onRequestPermissionsResult.
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, permissions, 1);
                return;
            }
        }
        pickerManager.sendToExternalApp();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (int result : grantResults) {
            // Any refusal ends the pick, after telling the refusal listener when there is one.
            if (result != PackageManager.PERMISSION_GRANTED) {
                if (builder.permissionRefusedListener != null) {
                    builder.permissionRefusedListener.onPermissionRefused();
                }
                finish();
                return;
            }
        }
        pickerManager.sendToExternalApp();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick closes the screen.
        if (resultCode != RESULT_OK) {
            finish();
            return;
        }
        // The camera has written to the Uri it was given; the gallery returns the picked one.
        Uri uri = requestCode == 200 ? pickerManager.mProcessingPhotoUri : data.getData();
        try {
            // Decoded at full size; a stream that cannot be opened leaves bitmap null.
            bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // Covers both a missing file and data that is not an image.
        if (bitmap == null) {
            finish();
            return;
        }
        imageCrop.setImageBitmap(bitmap);
    }

    /**
     * Saves the middle of the picture in the screen's shape (what the view shows) as
     * <name>[_time].jpg and hands its Uri to the listener.
     */
    private void save() {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int cw = w;
        // This is the height that keeps the screen's ratio at full width; a 4000 x 3000 photo for
        // a 1080 x 1920 screen gives 7111, which is too tall.
        int ch = w * screen.heightPixels / screen.widthPixels;
        // In that case full height is kept instead: ch 3000 and cw 3000 * 1080 / 1920 = 1687, cut
        // from x 1156, y 0.
        if (ch > h) {
            ch = h;
            cw = h * screen.widthPixels / screen.heightPixels;
        }
        Bitmap crop = Bitmap.createBitmap(bitmap, (w - cw) / 2, (h - ch) / 2, cw, ch);
        // Null while external storage is not available, in which case the app's internal files
        // folder is used.
        File root = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File dir = new File(root != null ? root : getFilesDir(), builder.imageFolderName);
        // Makes any missing parent folders; an existing folder is left as it is.
        dir.mkdirs();
        // imageName, then "_" and the millisecond time when withTimeStamp is on.
        String name = builder.imageName + (builder.withTimeStamp ? "_" + System.currentTimeMillis() : "");
        File file = new File(dir, name + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            // JPEG at quality 90 out of 100.
            crop.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            // A write failure closes the screen without calling the image listener.
            finish();
            return;
        }
        // A file Uri of the saved copy, not the source picture's Uri.
        builder.imageReceivedListener.onImageReceived(Uri.fromFile(file));
        finish();
    }
}
