/* Stand-in for the ad service com.facebook.sdk.MasterAds: shows no ads. */
package com.facebook.sdk;

import android.app.Activity;

public class MasterAds {

    /** Shows nothing. */
    public static void showAds(Activity activity) {
    }
}
