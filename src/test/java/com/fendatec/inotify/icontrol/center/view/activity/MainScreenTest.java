/*
 * Drives the start screens and the main settings screen under Robolectric, then checks what each
 * tap leaves behind: stored preferences, toasts, started or stopped services and activities, and
 * local broadcasts. setUp records the action of every local broadcast sent for three actions into
 * a shared list, and tests read it with local.get(0) after idling the main looper. The running
 * helper replaces the ActivityManager's running-service list, which decides whether a switch only
 * stores a preference or also notifies the status-bar service, so it must be called before the tap
 * it should affect. main builds a MainActivity that is fully set up.
 */
package com.fendatec.inotify.icontrol.center.view.activity;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.EditText;
import android.widget.TextView;

import com.fendatec.inotify.icontrol.center.R;
import com.fendatec.inotify.icontrol.center.util.AppPref;
import com.fendatec.inotify.icontrol.center.view.dialog.NameCarrierDialog;
import com.fendatec.inotify.icontrol.center.view.dialog.TimeFormatDialog;
import com.fendatec.inotify.icontrol.center.view.service.ControlService;
import com.fendatec.inotify.icontrol.center.view.service.StatusBarService;
import com.fendatec.inotify.icontrol.center.view.service.StatusBarServiceTest;
import com.fendatec.inotify.icontrol.center.widget.iosswitchview.SwitchView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import company.librate.RateDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start screens and the main settings screen. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private Application app;
    private AppPref pref;
    /**
     * Actions of received local broadcasts in arrival order. JUnit builds a new instance for every
     * test, so each test starts with an empty list.
     */
    private final List<String> local = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        pref = AppPref.getPref(app);
        // One receiver serves all three filters and records only the action, so tests can check
        // both which broadcast came and in what order.
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                local.add(intent.getAction());
            }
        };
        // Only these three actions are recorded, so a broadcast with any other action never
        // reaches local.
        for (String action : new String[]{"custom-event-name", "custom_type_time", "custom_name"}) {
            LocalBroadcastManager.getInstance(app).registerReceiver(receiver, new IntentFilter(action));
        }
    }

    /**
     * Makes the shadow ActivityManager report exactly one running service, the given class. Each
     * call replaces the previous list instead of adding to it, so only the last class passed
     * counts as running.
     */
    private void running(Class<?> service) {
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(app, service);
        List<ActivityManager.RunningServiceInfo> list = new ArrayList<>();
        list.add(info);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(list);
    }

    /**
     * setup() takes the activity through creation to a resumed, visible state, so its views are
     * bound and their listeners are set before the test clicks them.
     */
    private MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * LocalBroadcastManager delivers through a main-looper handler, so a test must call this
     * before reading local.
     */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void splashOpensIntroductionWhichOpensMain() {
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        // The splash moves on after a delay. Advancing the paused main looper by two simulated
        // seconds runs that step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent intro = shadowOf(splash).getNextStartedActivity();
        assertEquals(IntroductionActivity.class.getName(), intro.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // The introduction is built from the intent the splash actually sent, so it sees the same
        // extras a real start would give it.
        IntroductionActivity introduction = Robolectric.buildActivity(IntroductionActivity.class, intro).setup().get();
        introduction.findViewById(R.id.btn_start).performClick();
        // The default passed here is true, so reading false proves that the start button stored
        // first_log.
        assertFalse(pref.getBoolean("first_log", true));
        assertEquals(MainActivity.class.getName(), shadowOf(introduction).getNextStartedActivity().getComponent().getClassName());
        assertTrue(introduction.isFinishing());
    }

    @Test
    public void signalSwitchFlipsPrefOnlyWhileStatusBarServiceRuns() {
        MainActivity activity = main();
        SwitchView swSignal = activity.findViewById(R.id.switch_signal);
        // With no service reported running, the click still checks the switch and shows the toast
        // asking to enable the service. SIGNAL reads true, which is also its default here.
        swSignal.performClick();
        assertTrue(swSignal.isChecked());
        assertTrue(pref.getBoolean("SIGNAL", true));
        assertEquals(activity.getString(R.string.enable_inoty), ShadowToast.getTextOfLatestToast());

        // Once the status-bar service is reported running, the second click unchecks the switch,
        // stores false and sends custom-event-name. That broadcast appears in local only after
        // idle().
        running(StatusBarService.class);
        swSignal.performClick();
        idle();
        assertFalse(swSignal.isChecked());
        assertFalse(pref.getBoolean("SIGNAL", true));
        assertEquals("custom-event-name", local.get(0));
    }

    @Test
    public void batteryRowFlipsPrefAndSwitchWhileStatusBarServiceRuns() {
        // running() comes before main() so the activity sees the service from its first state.
        // BATTERY defaults to true in the read below, so false proves that the row click wrote the
        // value.
        running(StatusBarService.class);
        MainActivity activity = main();
        activity.findViewById(R.id.layout_battery).performClick();
        idle();
        assertFalse(((SwitchView) activity.findViewById(R.id.switch_battery)).isChecked());
        assertFalse(pref.getBoolean("BATTERY", true));
        assertEquals("custom-event-name", local.get(0));
    }

    @Test
    public void controlSwitchStartsControlService() {
        MainActivity activity = main();
        ((SwitchView) activity.findViewById(R.id.switch_control)).performClick();
        // Turning on the control switch starts ControlService and stores BOTTOM as the control
        // position.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ControlService.class.getName(), started.getComponent().getClassName());
        assertEquals("BOTTOM", pref.getString("POSITION_SMARTCONTROL", ""));
    }

    @Test
    public void timeFormatDialogStoresStyleAndBroadcasts() {
        running(StatusBarService.class);
        MainActivity activity = main();
        // After StatusBarServiceTest.halfPastNoon, the first style's sample must read 12, two
        // minute digits and pm.
        StatusBarServiceTest.halfPastNoon();
        activity.findViewById(R.id.layout_time_format).performClick();
        idle();
        // The screen adds the time-format dialog under the tag "haha". The lookup finds it only
        // after idle() has run the fragment transaction.
        TimeFormatDialog dialog = (TimeFormatDialog) activity.getSupportFragmentManager().findFragmentByTag("haha");
        assertTrue(((TextView) dialog.getDialog().findViewById(R.id.txt_time_1)).getText().toString().matches("12:\\d\\d pm"));
        // Tapping the fourth sample stores 4 in TYPE_TIME and sends custom_type_time.
        dialog.getDialog().findViewById(R.id.txt_time_4).performClick();
        idle();
        assertEquals(4, pref.getInt("TYPE_TIME", 0));
        assertEquals("custom_type_time", local.get(0));
    }

    @Test
    public void carrierDialogStoresNameAndBroadcasts() {
        running(StatusBarService.class);
        MainActivity activity = main();
        activity.findViewById(R.id.layout_carrier).performClick();
        idle();
        // The carrier dialog is added under the tag "hihi".
        Dialog dialog = ((NameCarrierDialog) activity.getSupportFragmentManager().findFragmentByTag("hihi")).getDialog();
        ((EditText) dialog.findViewById(R.id.edt_name)).setText(" Carrier X ");
        // The name was typed with spaces around it. Pressing OK stores "Carrier X", so the stored
        // name is trimmed.
        dialog.findViewById(R.id.txt_ok).performClick();
        idle();
        assertEquals("Carrier X", pref.getString("MOBINAME", ""));
        assertEquals("custom_name", local.get(0));
    }

    @Test
    public void backTwiceShowsExitRateDialog() {
        MainActivity activity = main();
        // The first back press only shows the toast. The second shows a RateDialog and leaves the
        // activity running.
        activity.onBackPressed();
        assertEquals("Double click to quit", ShadowToast.getTextOfLatestToast());
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof RateDialog && dialog.isShowing());
        assertFalse(activity.isFinishing());

        // once rated, back leaves
        dialog.findViewById(R.id.txt_rate).performClick();
        // Rating opens a market URI built from the app's own package name. After that, one back
        // press finishes the activity.
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void introductionFromMainRowOnlyCloses() {
        MainActivity activity = main();
        activity.findViewById(R.id.layout_introduction).performClick();
        Intent intro = shadowOf(activity).getNextStartedActivity();
        IntroductionActivity introduction = Robolectric.buildActivity(IntroductionActivity.class, intro).setup().get();
        introduction.findViewById(R.id.btn_start).performClick();
        assertTrue(introduction.isFinishing());
        assertEquals(null, shadowOf(introduction).getNextStartedActivity());
    }

    @Test
    public void controlRowStopsRunningControlService() {
        // While ControlService is reported running, the switch starts out checked. Tapping the row
        // then stops the service, unchecks the switch and stores STATUS_CONTROL as false, which
        // differs from its default of true.
        running(ControlService.class);
        MainActivity activity = main();
        SwitchView swControl = activity.findViewById(R.id.switch_control);
        assertTrue(swControl.isChecked());
        activity.findViewById(R.id.layout_icontrol).performClick();
        assertEquals(ControlService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertFalse(swControl.isChecked());
        assertFalse(pref.getBoolean("STATUS_CONTROL", true));
    }
}
