/*
 * Robolectric tests that tap rows and switches on MainActivity, then check the intents, dialogs,
 * broadcasts, stored prefs and toasts they produce. statusBarRunning fakes a running
 * StatusBarService for the checks that need it, and each test builds its own activity.
 */
package com.fendatec.inotify.icontrol.center.view.activity;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;

import com.fendatec.inotify.icontrol.center.R;
import com.fendatec.inotify.icontrol.center.util.AppPref;
import com.fendatec.inotify.icontrol.center.view.service.StatusBarService;
import com.fendatec.inotify.icontrol.center.widget.iosswitchview.SwitchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowBuild;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rows of the main screen that lead elsewhere. */
@RunWith(RobolectricTestRunner.class)
public class MainRowsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Makes the shadow ActivityManager report StatusBarService as the only running service, so a
     * class-name check of running services finds it.
     */
    private void statusBarRunning() {
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(app, StatusBarService.class);
        List<ActivityManager.RunningServiceInfo> list = new ArrayList<>();
        list.add(info);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(list);
    }

    @Test
    public void notificationSwitchLeadsToOverlayThenListenerSettings() {
        // The overlay permission is denied first, so the switch tap has to ask for it.
        ShadowSettings.setCanDrawOverlays(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SwitchView swNoty = main.findViewById(R.id.switch_noty);
        assertFalse(swNoty.isChecked());
        swNoty.performClick();
        // The overlay settings are started for a result, which is delivered back below once the
        // permission is granted.
        Intent overlay = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.getAction());

        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(main).receiveResult(overlay, 0, null);
        // With overlays allowed, the next step is the notification listener settings.
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());

        // back from the settings with the listener enabled: the switch shows it, the bar redraws
        statusBarRunning();
        main.onResume();
        assertTrue(swNoty.isChecked());
        // The resume with the service running also starts the service with EDIT_STT set to 1.
        assertEquals("1", shadowOf(app).getNextStartedService().getStringExtra("EDIT_STT"));
    }

    @Test
    public void colourRowPreviewsLiveStoresOnOkAndRestoresOnCancel() {
        statusBarRunning();
        // Stores black as the saved colour before the activity reads it.
        AppPref.getPref(app).putInt("SETSTATUSBAR", 0xff000000);
        final List<Integer> colours = new ArrayList<>();
        // Records each colour the dialog broadcasts for the live preview.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                colours.add(intent.getIntExtra("color", 0));
            }
        }, new IntentFilter("setColorStatusBar"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        main.findViewById(R.id.layout_color).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Picks one colour cell by its position in the dialog's view tree; clicking it should
        // broadcast exactly one preview colour.
        View cell = ((ViewGroup) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(3)).getChildAt(5);
        cell.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, colours.size());
        // OK stores the previewed colour, so the pref then equals the first broadcast value.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals((int) colours.get(0), AppPref.getPref(app).getInt("SETSTATUSBAR", 0));

        main.findViewById(R.id.layout_color).performClick();
        dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((ViewGroup) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(1)).getChildAt(0).performClick();
        // After another cell has been previewed, Cancel must broadcast the stored colour again and
        // leave the pref unchanged, so the last broadcast equals the first.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(colours.get(0), colours.get(colours.size() - 1));
        assertEquals((int) colours.get(0), AppPref.getPref(app).getInt("SETSTATUSBAR", 0));
    }

    @Test
    public void privacyEmailAndRateRows() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.layout_pp).performClick();
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The privacy row opens the privacy_policy string as a URL.
        assertEquals(main.getString(R.string.privacy_policy), view.getDataString());

        main.findViewById(R.id.layout_email).performClick();
        // The email row starts a chooser whose wrapped intent is the mailto one, carrying the
        // support address as its scheme-specific part.
        Intent mail = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("support@mail.example", mail.getData().getSchemeSpecificPart());

        main.findViewById(R.id.layout_rate).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Opened from the main screen, the rate dialog hides its exit button.
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.txt_exit).getVisibility());

        // The SMS invite on a device without a messaging app says so.
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_invite).performClick();
        // checkActivities(true) makes a startActivity with no resolving activity throw, so the SMS
        // button's launch fails and the toast is expected.
        shadowOf(app).checkActivities(true);
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_sms).performClick();
        assertEquals(main.getString(R.string.no_sms), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void autoStartPromptUntilYes() {
        // Sets the manufacturer for which MainActivity shows its auto-start prompt during setup.
        ShadowBuild.setManufacturer("Xiaomi");
        Robolectric.buildActivity(MainActivity.class).setup();
        android.support.v7.app.AlertDialog prompt = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Declining leaves the prompt to come back on the next launch.
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // reset clears the latest dialog, so each launch's check sees only the dialogs of its own
        // launch.
        ShadowDialog.reset();

        Robolectric.buildActivity(MainActivity.class).setup();
        prompt = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Accepting, with its posted work run by the idle below, should stop the prompt from
        // coming back.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.reset();

        Robolectric.buildActivity(MainActivity.class).setup();
        // A third launch shows no dialog at all.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
