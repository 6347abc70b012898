/*
 * Gathers string constants the app shares: full names under the app's package and short keys such
 * as TYPE_TIME or FONT_SIZE. There is no logic, and every value differs from every other.
 */
package com.fendatec.inotify.icontrol.center.util;

public class Constand {
    /**
     * The package-prefixed values here and below are written out in full rather than built from
     * PACKAGE, so changing PACKAGE leaves them as they are.
     */
    public static final String NOTIFICATION_LISTENER_SERVICE = "com.fendatec.inotify.icontrol.center.NOTIFICATION_LISTENER_SERVICE";
    public static final String TYPE_TIME = "TYPE_TIME";
    /**
     * The name and the value differ here: the value ends in BIND_RC_CONTROL_SERVICE.
     */
    public static final String BIND_RC = "com.fendatec.inotify.icontrol.center.BIND_RC_CONTROL_SERVICE";
    public static final String ACCESS = "ACCESS";
    public static final String PACKAGE = "com.fendatec.inotify.icontrol.center";
    public static final String STATUS_CONTROL = "STATUS_CONTROL";
    public static final String FONT_SIZE = "FONT_SIZE";
    public static final String CHANGE_APP_LISTENER = "com.fendatec.inotify.icontrol.center.CHANGE_APP_TOOL_LISTENER";
    public static final String BACKGROUND_LISTENER = "com.fendatec.inotify.icontrol.center.BACKGROUND_LISTENER";
    public static final String SET_COLOR_TEXT_STATUSBAR = "SET_COLOR_TEXT_STATUSBAR";
    public static final String SET_FONT_TEXT_STATUSBAR = "SET_FONT_TEXT_STATUSBAR";
    public static final String SETSTATUSBAR = "SETSTATUSBAR";
    public static final String SAVE = "SAVE";
    /**
     * These two values are lower-case, unlike most keys here, whose value repeats the constant's
     * name.
     */
    public static final String BG_GALLERY = "bg_gallery";
    public static final String BG_DEFAUFT = "bg_default";
    public static final String EDIT_STT = "EDIT_STT";
    public static final String CHANGE_BITMAP_LISTENER = "com.fendatec.inotify.icontrol.center.CHANGE_BITMAP_LISTENER";
    public static final String POSITION_SMARTCONTROL = "POSITION_SMARTCONTROL";
    public static final String CONTROL_LISTENER = "com.fendatec.inotify.icontrol.center.CONTROL_LISTENER";
    public static final String MOBINAME = "MOBINAME";
    /**
     * Several notification keys share one suffix in their values; CLEAR_All_NOTY and CLEAR_NOTY
     * differ only by the all_ part, so edits must keep them distinct.
     */
    public static final String LIST_NOTY = "list_notify0s9";
    public static final String COMMAND_NOTIFULL = "comman_notify0s9";
    public static final String CONTROL = "CONTROL";
    public static final String BATTERY = "BATTERY";
    public static final String TOP = "TOP";
    public static final String BOTTOM = "BOTTOM";
    public static final String CLEAR_All_NOTY = "clear_all_notify0s9";
    public static final String LOAD_NOTY = "load_noty";
    public static final String TYPE_BG_NOTY = "type_bg_noti";
    public static final String CLEAR_NOTY = "clear_notify0s9";
    public static final String SIGNAL = "SIGNAL";
    public static final String ID_NOTY_REMOVE = "idNotyRemove";
    public static final String PACKAGE_NOTYFULL = "packager_notify0s9";
    public static final String TAG_NOTY = "tagnotify0s9";
}
