/*
 * Wraps one mutable string, nameTypeLeft, which is read and replaced through its getter and
 * setter.
 */
package com.fendatec.inotify.icontrol.center.model;

public class FontObjectModel {
    private String nameTypeLeft;

    public FontObjectModel(String nameTypeLeft) {
        this.nameTypeLeft = nameTypeLeft;
    }

    public String getNameTypeLeft() {
        return nameTypeLeft;
    }

    public void setNameTypeLeft(String nameTypeLeft) {
        this.nameTypeLeft = nameTypeLeft;
    }
}
