/*
 * Holds one app entry in one of two shapes: a package name with a label and an int loc1, or an
 * ApplicationInfo with a checked flag. Either way getPackname is filled, and the other getters
 * return only what the chosen constructor set.
 */
package com.fendatec.inotify.icontrol.center.model;

import android.content.pm.ApplicationInfo;

public class AppModel {

    private int loc1;
    private String name;
    private ApplicationInfo applicationInfo;
    private boolean isCheck;
    private String packname;

    /**
     * In this form applicationInfo stays null and isCheck stays false until setCheck is called.
     */
    public AppModel(String packname, int loc1, String name) {
        this.packname = packname;
        this.loc1 = loc1;
        this.name = name;

    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPackname() {
        return packname;
    }

    public int getLoc1() {
        return loc1;
    }

    public AppModel(ApplicationInfo applicationInfo, boolean isCheck) {
        this.applicationInfo = applicationInfo;
        this.isCheck = isCheck;
        // This reads packageName at once, so applicationInfo must not be null; name stays null and
        // loc1 stays zero.
        this.packname = applicationInfo.packageName;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public ApplicationInfo getApplicationInfo() {
        return applicationInfo;
    }

    public boolean isCheck() {
        return isCheck;
    }
}
