/*
 * Reads the device's music tracks from MediaStore into Song objects on the first getArrayList()
 * call. The single instance, made on first use, keeps that list, so every later caller gets the
 * same list object.
 */
package com.fendatec.inotify.icontrol.center.manager;

import android.database.Cursor;
import android.provider.MediaStore;

import com.fendatec.inotify.icontrol.center.App;
import com.fendatec.inotify.icontrol.center.model.Song;

import java.util.ArrayList;

/**
 * The device's music, read once from MediaStore on first use and shared afterwards.
 */
public class SongManager {
    private static SongManager instance;
    private ArrayList<Song> arrayList;

    public static SongManager getInstance() {
        if (instance == null) {
            instance = new SongManager();
        }
        return instance;
    }

    /**
     * Empty when there is no music or the query gives no cursor.
     */
    public ArrayList<Song> getArrayList() {
        // The query runs only while the list is null, so tracks added later are not picked up by
        // this instance.
        if (arrayList == null) {
            arrayList = new ArrayList<>();
            // The projection order fixes the column indexes read below: 0 title, 1 file path, 2
            // artist, 3 duration. Only rows flagged as music are returned, sorted by title.
            Cursor cursor = App.getContext().getContentResolver().query(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA,
                            MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DURATION},
                    MediaStore.Audio.Media.IS_MUSIC + " != 0", null, MediaStore.Audio.Media.TITLE);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    arrayList.add(new Song(cursor.getString(0), cursor.getString(1),
                            cursor.getString(2), cursor.getLong(3)));
                }
                // Closed after the last row; each Song already holds its own values.
                cursor.close();
            }
        }
        return arrayList;
    }
}
