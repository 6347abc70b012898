/*
 * Wraps one private SharedPreferences file with typed get and put methods. It keeps the control
 * centre's package names both in memory and as one comma-joined string under APP_CONTROLS. The
 * list is read once in the constructor, and addApp and remove write the whole list back after each
 * change, so the stored string follows the in-memory list. getPref hands out one shared instance
 * tied to the application context.
 */
package com.fendatec.inotify.icontrol.center.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The app's settings in SharedPreferences, and the package names chosen for the control centre.
 * One instance per application: getAppControls() and getAppList() return the same live list,
 * shared by AppActivity, AppControlsAdapter and ControlService's grid.
 */
public class AppPref {
    private static final String KEY_APPS = "APP_CONTROLS";
    private static AppPref appPref;

    private Context context;
    private SharedPreferences pref;
    private ArrayList<String> appList;

    private AppPref(Context context) {
        this.context = context;
        pref = context.getSharedPreferences("AppPref", Context.MODE_PRIVATE);
        appList = new ArrayList<>();
        String apps = pref.getString(KEY_APPS, "");
        // Only a non-empty string is split: "".split(",") gives one empty entry, so an empty store
        // would otherwise give a list holding one blank name. "a,b" gives [a, b].
        if (apps.length() > 0) {
            appList.addAll(Arrays.asList(apps.split(",")));
        }
    }

    public static AppPref getPref(Context context) {
        // Compared by identity with the application context. When it differs, a new instance
        // rereads the stored list, and lists taken from the old instance are no longer the ones
        // saved.
        if (appPref == null || appPref.context != context.getApplicationContext()) {
            appPref = new AppPref(context.getApplicationContext());
        }
        return appPref;
    }

    public boolean getBoolean(String key, boolean defValue) {
        return pref.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        // apply() writes in the background; the new value can be read from pref at once.
        pref.edit().putBoolean(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return pref.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        pref.edit().putInt(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return pref.getString(key, defValue);
    }

    public void putString(String key, String value) {
        pref.edit().putString(key, value).apply();
    }

    public ArrayList<String> getAppControls() {
        return appList;
    }

    /**
     * Same list object as getAppControls(), so a change made through either is seen by every
     * holder.
     */
    public ArrayList<String> getAppList() {
        return appList;
    }

    /**
     * Appends the package to the live list and stores the list.
     */
    public void addApp(String packageName) {
        appList.add(packageName);
        saveApps();
    }

    /**
     * The caller has already taken the item at pos out of the live list; this only stores the list
     * as it is now.
     */
    public void remove(int pos) {
        saveApps();
    }

    /**
     * True while the package is installed with a launch intent.
     */
    public boolean checkAppInstalled(String packageName) {
        return context.getPackageManager().getLaunchIntentForPackage(packageName) != null;
    }

    private void saveApps() {
        // Package names never contain commas, so joining with "," and the constructor's split give
        // back the same list.
        pref.edit().putString(KEY_APPS, TextUtils.join(",", appList)).apply();
    }
}
