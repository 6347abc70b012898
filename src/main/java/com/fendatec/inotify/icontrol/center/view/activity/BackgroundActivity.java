/*
 * Lets the user set the notification background either to a bundled image from the assets
 * "background" folder or to an image picked from the gallery or taken with the camera through
 * PickerBuilder. Each choice writes the background type to AppPref under TYPE_BG_NOTY (1 for a
 * bundled image, 2 for a picked one), together with the asset name or the image URI string. It
 * then broadcasts BACKGROUND_LISTENER so listeners reload. Picked images are also sent to the
 * media scanner.
 */
package com.fendatec.inotify.icontrol.center.view.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.fendatec.inotify.icontrol.center.R;
import com.fendatec.inotify.icontrol.center.util.AppPref;
import com.fendatec.inotify.icontrol.center.util.Constand;
import com.fendatec.inotify.icontrol.center.view.adapter.BackgroundAdapter;
import com.fendatec.inotify.icontrol.center.view.croppickimage.PickerBuilder;

import java.io.File;
import java.io.IOException;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

public class BackgroundActivity extends AppCompatActivity {

    private GridView gvBackground;
    /**
     * Asset file names from the "background" folder; an index here matches the grid position shown
     * by bgAdapter.
     */
    private String bgList[];
    private BackgroundAdapter bgAdapter;
    private AppPref mAppPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_background);
        mAppPref = AppPref.getPref(this);
        initControls();
    }

    private void initControls() {
        gvBackground = findViewById(R.id.gr_background);
        // Comes back empty if the assets cannot be listed, which leaves the grid empty.
        bgList = getListImage("background");
        bgAdapter = new BackgroundAdapter(this, bgList);
        gvBackground.setAdapter(bgAdapter);

        gvBackground.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                bgAdapter.setPositionCheck(position);
                mAppPref.putInt(Constand.TYPE_BG_NOTY, 1); //  chọn hình nền có sẵn
                // Saves the asset file name at the tapped position, read together with type 1.
                mAppPref.putString(Constand.BG_DEFAUFT, bgList[position]);
                sendImageBackground();
            }
        });

        OverScrollDecoratorHelper.setUpOverScroll(gvBackground);

        findViewById(R.id.layout_gallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new PickerBuilder(BackgroundActivity.this, 0)
                        .setOnImageReceivedListener(new PickerBuilder.onImageReceivedListener() {
                            @Override
                            public void onImageReceived(final Uri imageUri) {
                                mAppPref.putInt(Constand.TYPE_BG_NOTY, 2); //  chọn hình nền từ gallery
                                // Gallery and camera picks both store type 2 and the same
                                // BG_GALLERY key, so the latest pick replaces the earlier one.
                                mAppPref.putString(Constand.BG_GALLERY, imageUri.toString());
                                sendImageBackground();
                                // Scans the image's file path so the newly saved image shows up in
                                // gallery apps.
                                refreshGallery(imageUri.getPath());
                                Toast.makeText(BackgroundActivity.this, "Set up successful", Toast.LENGTH_SHORT).show();
                            }
                        })
                        //add your custom name ot pick image
                        .setImageName("BG_" + System.currentTimeMillis())
                        //add you custom image Folder name to store in gallery
                        .setImageFolderName(getPackageName())
                        //crop screen color
                        .setCropScreenColor(Color.CYAN)
                        .setOnPermissionRefusedListener(new PickerBuilder.onPermissionRefusedListener() {
                            @Override
                            public void onPermissionRefused() {
                            }
                        }).start();
            }
        });

        findViewById(R.id.layout_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as the gallery button, but with mode 1 and no permission-refused
                // listener.
                new PickerBuilder(BackgroundActivity.this, 1)
                        .setOnImageReceivedListener(new PickerBuilder.onImageReceivedListener() {
                            @Override
                            public void onImageReceived(final Uri imageUri) {
                                mAppPref.putInt(Constand.TYPE_BG_NOTY, 2); //  chọn hình nền từ camera
                                mAppPref.putString(Constand.BG_GALLERY, imageUri.toString());
                                sendImageBackground();
                                refreshGallery(imageUri.getPath());
                                Toast.makeText(BackgroundActivity.this, "Set up successful", Toast.LENGTH_SHORT).show();
                            }
                        })
                        //add your custom name ot pick image
                        .setImageName("BG_" + System.currentTimeMillis())
                        //add you custom image Folder name to store in gallery
                        .setImageFolderName(getPackageName())
                        //check if you want to add time stamp to the custom image name
                        .withTimeStamp(false)
                        //crop screen color
                        .setCropScreenColor(Color.CYAN).start();
            }
        });

    }


    /**
     * Returns the file names under the given assets folder, or an empty array when listing throws
     * IOException.
     */
    public String[] getListImage(String dir) {
        String[] images = {};
        try {
            images = getAssets().list(dir);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return images;
    }

    /**
     * Send -> change setting background
     */
    private void sendImageBackground() {
        // The broadcast carries no extras, so receivers must read the values already written to
        // AppPref; every caller writes them first.
        Intent intent = new Intent(Constand.BACKGROUND_LISTENER);
        sendBroadcast(intent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The reverse slide animation plays when leaving with Back.
        overridePendingTransition(R.anim.left1_clone, R.anim.left2_clone);
    }

    private void refreshGallery(String newFilePath) {
        // Builds a file URI from the raw path and broadcasts ACTION_MEDIA_SCANNER_SCAN_FILE so the
        // media store indexes that file.
        Intent mediaScanIntent = new Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(newFilePath);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        sendBroadcast(mediaScanIntent);
    }
}
