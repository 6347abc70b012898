/*
 * Static helpers: a check for a running service, and two launchers, one for a browser page and one
 * for a mail app.
 */
package company.librate;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class OtherUtil {

    /**
     * True while the given service of this app is running.
     */
    public static boolean checkServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service the system will report; matching is by
        // fully qualified class name only, and the first match returns true.
        for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Opens the URL in the browser.
     */
    public static void privacyPolicy(Activity activity, String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Opens a mail app with the address filled in.
     */
    public static void sentEmail(Activity activity, String address) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", address, null));
        // The mailto URI carries the address, and the chooser titled Mail : lets the user pick
        // among the apps that handle it.
        activity.startActivity(Intent.createChooser(intent, "Mail :"));
    }
}
