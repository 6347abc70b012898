/*
 * Lists one folder of the app's assets and wraps each entry's name in a FontObjectModel, giving
 * the list of font choices.
 */
package com.fendatec.inotify.icontrol.center.util;

import android.content.Context;

import com.fendatec.inotify.icontrol.center.model.FontObjectModel;

import java.io.IOException;
import java.util.ArrayList;

public class UtilityiNotyPro {

    /**
     * One FontObjectModel per file in the assets folder, holding the file name (the status bar
     * loads it from that folder). An unreadable folder gives an empty list.
     */
    public static ArrayList<FontObjectModel> prepareFont(Context context, String folder) {
        ArrayList<FontObjectModel> list = new ArrayList<>();
        try {
            // AssetManager.list returns bare names, not paths, and also lists any subfolders.
            for (String name : context.getAssets().list(folder)) {
                list.add(new FontObjectModel(name));
            }
        } catch (IOException e) {
            // The error is only logged, so callers cannot tell a failed read from an empty folder.
            e.printStackTrace();
        }
        return list;
    }
}
