/*
 * Robolectric tests that drive StatusBarService through the views it adds to the window manager.
 * The first view is the bar, and a second view, the notification centre, appears only after a
 * downward drag on the bar. Settings are written through AppPref and then announced by a local or
 * global broadcast, or by onStartCommand with EDIT_STT; the checks read text, colours, typefaces
 * and window counts. Notifications are added to ShadowNotificationListenerService and handed to
 * onNotificationPosted by the test itself. Every check waits for idle() on the main looper, or for
 * idleFor(300 ms) where the service delays its work.
 */
package com.fendatec.inotify.icontrol.center.view.service;

import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.service.notification.StatusBarNotification;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fendatec.inotify.icontrol.center.R;
import com.fendatec.inotify.icontrol.center.util.AppPref;
import com.fendatec.inotify.icontrol.center.util.Constand;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNotificationListenerService;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The status bar overlay and the notification centre. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StatusBarServiceTest {
    /**
     * All three are rebuilt before every test, so each test starts with a newly created service
     * that reads the same preferences the test writes to.
     */
    private Application app;
    private AppPref pref;
    private StatusBarService service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        pref = AppPref.getPref(app);
        // Only onCreate runs here, and that alone puts the bar in place as the first window.
        // onStartCommand is reached only when a test calls it, as the first test does with
        // EDIT_STT.
        service = Robolectric.buildService(StatusBarService.class).create().get();
    }

    private List<View> windows() {
        // Views come back in the order they were added: index 0 is the bar, and index 1 is the
        // notification centre while it is open.
        return ((ShadowWindowManagerImpl) Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    private void idle() {
        // Runs only the main-looper tasks that are due now. Work the service posts with a delay
        // needs idleFor instead, as in the 300 ms waits below.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void local(Intent intent) {
        // LocalBroadcastManager delivers through a main-thread handler rather than inside
        // sendBroadcast, so the idle is what lets the receiver run before the assertions.
        LocalBroadcastManager.getInstance(app).sendBroadcast(intent);
        idle();
    }

    /** A finger's drag of dy pixels on the view. */
    private void drag(View view, int dy) {
        // The gesture is a DOWN at y 10 and one MOVE 10 ms later at y 10 + dy, with no UP. For
        // example, dy 300 moves to 310 and pulls down, and dy -300 moves to -290 and swipes up, so
        // the service has to act on the move alone.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 10 + dy, 0));
        idle();
    }

    private View openCentre() {
        // The centre is expected as the second window, so this assumes only the bar is shown when
        // it is called.
        drag(windows().get(0), 300);
        return windows().get(1);
    }

    private String lastHihi() {
        // Global broadcasts are scanned newest first, so the result is the HIHI extra of the
        // latest CONTROL_LISTENER intent ("OPEN" or "CLOSE" here), or null when none was sent.
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (Constand.CONTROL_LISTENER.equals(sent.get(i).getAction())) {
                return sent.get(i).getStringExtra("HIHI");
            }
        }
        return null;
    }

    /** Sets the default time zone so that the clock now reads 12:30. */
    public static void halfPastNoon() {
        // minute is the UTC minute of the day, since Date counts from the epoch in UTC; 750 is 12
        // × 60 + 30, and adding 1440 keeps Java's remainder non-negative. For example, at 09:15
        // UTC minute is 555 and offset is (750 - 555 + 1440) % 1440 = 195, giving GMT+03:15; at
        // 14:00 UTC minute is 840 and offset is 1350, giving GMT+22:30, and both read 12:30.
        long minute = new Date().getTime() / 60000 % 1440;
        long offset = (750 - minute + 1440) % 1440;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT+%02d:%02d", offset / 60, offset % 60)));
    }

    /**
     * Each bar setting is read from pref only when its broadcast arrives, except the bar colour,
     * which travels as an extra. The end checks that EDIT_STT, sent through onStartCommand,
     * re-reads the stored settings.
     */
    @Test
    public void barFollowsEachSettingBroadcastAndEditStt() throws Exception {
        View bar = windows().get(0);
        TextView carrier = (TextView) bar.findViewById(R.id.tv_carrier);
        TextView time = (TextView) bar.findViewById(R.id.tv_time);
        pref.putString(Constand.MOBINAME, "Moon Mobile");
        local(new Intent("custom_name"));
        assertEquals("Moon Mobile", carrier.getText().toString());
        pref.putInt(Constand.TYPE_TIME, 2);
        halfPastNoon();
        local(new Intent("custom_type_time"));
        // TYPE_TIME 2 puts am/pm ahead of a 12-hour time. The minutes are matched loosely because
        // the clock may pass 12:30 while the test runs.
        assertTrue(time.getText().toString().matches("pm 12:\\d\\d"));
        local(new Intent("setColorStatusBar").putExtra("color", Color.RED));
        assertEquals(Color.RED, ((ColorDrawable) bar.getBackground()).getColor());
        pref.putInt(Constand.SET_COLOR_TEXT_STATUSBAR, Color.YELLOW);
        local(new Intent("setColorTextStatusBar"));
        assertEquals(Color.YELLOW, time.getCurrentTextColor());
        pref.putString(Constand.SET_FONT_TEXT_STATUSBAR, app.getAssets().list("font_stt")[0]);
        local(new Intent("setFontTextStatusBar"));
        // Only a change from the default typeface is checked, using the first font file in the
        // font_stt assets.
        assertNotSame(Typeface.DEFAULT, time.getTypeface());
        pref.putInt(Constand.FONT_SIZE, 20);
        local(new Intent("setFontSize"));
        // FONT_SIZE counts sp, so 20 becomes 20 × scaledDensity pixels, which is 20 at a scale of
        // 1.
        assertEquals(20 * app.getResources().getDisplayMetrics().scaledDensity, time.getTextSize(), 0.01);
        pref.putBoolean(Constand.SIGNAL, false);
        // The custom-event-name broadcast carries the SIGNAL switch, and false hides tv_signal.
        local(new Intent("custom-event-name"));
        assertEquals(View.GONE, bar.findViewById(R.id.tv_signal).getVisibility());

        // stored without a broadcast, read again on MainActivity's EDIT_STT
        pref.putString(Constand.MOBINAME, "");
        pref.putInt(Constand.TYPE_TIME, 1);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperatorName("Sun Net");
        service.onStartCommand(new Intent(app, StatusBarService.class).putExtra(Constand.EDIT_STT, "1"), 0, 2);
        // An empty MOBINAME falls back to the network operator's name.
        assertEquals("Sun Net", carrier.getText().toString());
        // TYPE_TIME 1 puts am/pm after the time.
        assertTrue(time.getText().toString().matches("\\d\\d:\\d\\d [ap]m"));
        // The red that came only as an extra does not survive the re-read, so the bar is black
        // again.
        assertEquals(Color.BLACK, ((ColorDrawable) bar.getBackground()).getColor());
    }

    /**
     * TYPE_BG_NOTY 1 selects the asset image named by BG_DEFAUFT. The choice reaches the service
     * through a global BACKGROUND_LISTENER broadcast, not a local one.
     */
    @Test
    public void pullDownOpensCentreOnChosenBackgroundAndSwipeUpCloses() throws Exception {
        String bg = app.getAssets().list("background")[0];
        pref.putInt(Constand.TYPE_BG_NOTY, 1);
        pref.putString(Constand.BG_DEFAUFT, bg);
        app.sendBroadcast(new Intent(Constand.BACKGROUND_LISTENER));
        idle();
        View centre = openCentre();
        assertEquals("OPEN", lastHihi());
        // The centre opens on page 1; page 0 holds the app search, as the search test shows.
        assertEquals(1, ((ViewPager) centre.findViewById(R.id.vp_noti)).getCurrentItem());
        ImageView image = (ImageView) centre.findViewById(R.id.img_bg_noti);
        // Pixel equality with the same asset, decoded afresh, shows that the chosen file itself is
        // what is displayed.
        assertTrue(((BitmapDrawable) image.getDrawable()).getBitmap()
                .sameAs(BitmapFactory.decodeStream(app.getAssets().open("background/" + bg))));
        // A swipe up on tv_close_noti closes the centre, which removes its window and leaves only
        // the bar.
        drag(centre.findViewById(R.id.tv_close_noti), -300);
        assertEquals("CLOSE", lastHihi());
        assertEquals(1, windows().size());
    }

    /**
     * Notifications reach the service only because the test hands each active one to
     * onNotificationPosted; the shadow's list stands in for the system's list.
     */
    @Test
    public void postedNotificationsListedTrashedAndNotDuplicated() {
        ShadowNotificationListenerService system = Shadow.extract(service);
        // the second from a package that is not installed
        for (int i = 1; i <= 3; i++) {
            // Id 2 names a package that the package manager does not know, yet its row still gets
            // an avatar drawable.
            system.addActiveNotification(i == 2 ? "org.example.gone" : app.getPackageName(), i, new Notification.Builder(app)
                    .setSmallIcon(R.drawable.bg_clone).setContentTitle("Title " + i).setContentText("Text").build());
        }
        for (StatusBarNotification sbn : service.getActiveNotifications()) {
            service.onNotificationPosted(sbn);
        }
        RecyclerView list = (RecyclerView) openCentre().findViewById(R.id.rv_noti);
        assertEquals(3, list.getChildCount());
        for (int i = 0; i < 3; i++) {
            assertNotNull(((ImageView) list.getChildAt(i).findViewById(R.id.image_avatar)).getDrawable());
        }
        // the first and the last row trashed at once, before the list is laid out again
        String kept = ((TextView) list.getChildAt(1).findViewById(R.id.txt_title_noti)).getText().toString();
        // Both clicks use row positions from the same layout pass, so removing row 0 must not
        // shift which item row 2's button removes. Only the middle title may remain.
        list.getChildAt(0).findViewById(R.id.tv_trash).performClick();
        list.getChildAt(2).findViewById(R.id.tv_trash).performClick();
        idle();
        assertEquals(1, list.getAdapter().getItemCount());
        // Trashing also cancels on the system side, so the shadow keeps only the kept
        // notification.
        StatusBarNotification[] active = service.getActiveNotifications();
        assertEquals(1, active.length);
        assertEquals(kept, active[0].getNotification().extras.getString(Notification.EXTRA_TITLE));
        // Posting an already listed notification again must not add a second row.
        service.onNotificationPosted(active[0]);
        idle();
        assertEquals(1, list.getChildCount());
    }

    /**
     * A launcher activity labelled Moon Maps is registered, so the lowercase query "moon" matching
     * it shows that the search ignores case.
     */
    @Test
    public void searchListsMatchingAppAndLaunchesIt() {
        ComponentName maps = new ComponentName("org.example.maps", "org.example.maps.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(maps).nonLocalizedLabel = "Moon Maps";
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(maps, launcher);
        View centre = openCentre();
        ((ViewPager) centre.findViewById(R.id.vp_noti)).setCurrentItem(0);
        EditText search = (EditText) centre.findViewById(R.id.edt_search);
        // Focus is taken first so that losing it on launch can be checked.
        search.requestFocus();
        search.setText("moon");
        ListView list = (ListView) centre.findViewById(R.id.lv_search_app);
        assertEquals(1, list.getAdapter().getCount());
        // The row is built straight from the adapter rather than read from the laid-out list.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Moon Maps", ((TextView) row.findViewById(R.id.tv_nameAppInstall)).getText().toString());
        row.findViewById(R.id.lnl_search_adapter).performClick();
        idle();
        // The tap closes the centre and clears focus at once, while the app starts only after up
        // to 300 ms on the looper clock.
        assertEquals("CLOSE", lastHihi());
        assertFalse(search.isFocused());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(maps, shadowOf(app).getNextStartedActivity().getComponent());
    }

    /**
     * TYPE_TIME 4 shows a bare HH:mm on tv_time_note, and the system's ACTION_TIME_TICK refreshes
     * it.
     */
    @Test
    public void tappedNotificationClosesCentreAndSendsItsIntentAndPagesFollowTheMinute() {
        Intent open = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/"));
        ShadowNotificationListenerService system = Shadow.extract(service);
        system.addActiveNotification(app.getPackageName(), 1, new Notification.Builder(app).setSmallIcon(R.drawable.bg_clone)
                .setContentTitle("Title").setContentIntent(PendingIntent.getActivity(app, 0, open, PendingIntent.FLAG_IMMUTABLE)).build());
        service.onNotificationPosted(service.getActiveNotifications()[0]);
        View centre = openCentre();
        TextView time = (TextView) centre.findViewById(R.id.tv_time_note);
        pref.putInt(Constand.TYPE_TIME, 4);
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        idle();
        assertTrue(time.getText().toString().matches("\\d\\d:\\d\\d"));

        ((RecyclerView) centre.findViewById(R.id.rv_noti)).getChildAt(0).findViewById(R.id.layout_all).performClick();
        // Tapping a row's layout_all closes the centre at once; its content intent fires only
        // after the 300 ms wait.
        idle();
        assertEquals("CLOSE", lastHihi());
        // another arrives while the centre closes; the tapped one is removed
        system.addActiveNotification(app.getPackageName(), 2, new Notification.Builder(app).setSmallIcon(R.drawable.bg_clone).build());
        for (StatusBarNotification sbn : service.getActiveNotifications()) {
            if (sbn.getId() == 2) {
                service.onNotificationPosted(sbn);
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // The tapped notification's PendingIntent starts the ACTION_VIEW activity, and only that
        // notification is cancelled: id 2, posted meanwhile, stays active.
        assertEquals(open.getData(), shadowOf(app).getNextStartedActivity().getData());
        assertEquals(1, service.getActiveNotifications().length);
        assertEquals(2, service.getActiveNotifications()[0].getId());
    }
}
