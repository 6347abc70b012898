/*
 * Starts the control-centre service under Robolectric, finds the overlay view it adds to the
 * window manager, and drives its tiles, bars, music player and app grid. Each test clicks or sends
 * synthetic touches, then checks the system settings, services, started activities and drawables
 * left behind. start must run before any helper that reads root, because it stores the first added
 * window there. setUp fixes brightness, rotation and brightness mode and clears two singletons, so
 * each test's fake MediaStore is read afresh. Time moves only when idle advances the paused main
 * looper. slide and lit take the place of frame drawing and of looking at pixels.
 */
package com.fendatec.inotify.icontrol.center.view.service;

import android.app.AlarmManager;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.AlarmClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fendatec.inotify.icontrol.center.R;
import com.fendatec.inotify.icontrol.center.manager.SongManager;
import com.fendatec.inotify.icontrol.center.model.Song;
import com.fendatec.inotify.icontrol.center.util.AppPref;
import com.fendatec.inotify.icontrol.center.util.MusicPlayer;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The control centre overlay, created as MainActivity starts it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ControlServiceTest {
    private Application app;
    private ContentResolver resolver;
    /**
     * The first window the service added, which is the panel holding every id the helpers look up.
     * start() sets it.
     */
    private View root;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        resolver = app.getContentResolver();
        // Known starting values: brightness 102, auto-rotation on, manual brightness mode (0). The
        // tests then check that these change.
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 102);
        Settings.System.putInt(resolver, Settings.System.ACCELEROMETER_ROTATION, 1);
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, 0);
        // Both are app-wide singletons; each test starts with the music of its own device.
        MusicPlayer.instance = null;
        // Reset by reflection on SongManager's static field named instance, so the next
        // getInstance reads the current MediaStore.
        ReflectionHelpers.setStaticField(SongManager.class, "instance", null);
    }

    private ServiceController<ControlService> start() {
        // Creates the service and delivers one start command with flags 0 and start id 1. idle(0)
        // then runs what the start posted, such as adding the windows.
        ServiceController<ControlService> controller = Robolectric.buildService(ControlService.class).create().startCommand(0, 1);
        idle(0);
        root = windows().get(0);
        return controller;
    }

    private List<View> windows() {
        // getViews lists the views added to the window manager and not yet removed.
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(WindowManager.class))).getViews();
    }

    private void idle(long ms) {
        // Advances the looper clock by ms and runs every task that comes due. An argument of 0
        // runs only what is due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void click(int id) {
        // Every click is followed by idle(0), so work the listener posts runs before the next
        // assertion.
        root.findViewById(id).performClick();
        idle(0);
    }

    private int icon(int id) {
        // getCreatedFromResId gives the resource id the drawable was loaded from, so icons are
        // compared by resource rather than by pixels.
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private String text(int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private void touch(View bar, int action, float y) {
        long now = SystemClock.uptimeMillis();
        // Sends one event at the bar's horizontal centre, with the given y, whose down time equals
        // its event time.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, action, bar.getWidth() / 2f, y, 0));
    }

    /** Runs the panel's slide to its end; the host draws no frames that would run it. */
    private void slide(View panel) {
        // 100 steps of 16 ms give 1.6 s of scroll animation, each step followed by computeScroll.
        for (int i = 0; i < 100; i++) {
            idle(16);
            panel.computeScroll();
        }
    }

    /** True where the bar shows its light (filled) layer at the given fraction of its height. */
    private boolean lit(View bar, float fraction) {
        // Draws the bar into a bitmap of its own size so single pixels can be read.
        Bitmap bitmap = Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888);
        bar.draw(new Canvas(bitmap));
        // Samples the centre column at row height * fraction. For a height of 400 and a fraction
        // of 0.45, that is row 180. An alpha above 150 counts as lit.
        return Color.alpha(bitmap.getPixel(bar.getWidth() / 2, (int) (bar.getHeight() * fraction))) > 150;
    }

    /** An installed app with a launcher activity. */
    private ComponentName installLauncher(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
        return main;
    }

    @Test
    public void overlayIsAddedWithItsTilesBound() {
        // Airplane mode on and rotation off are set before start, so the tiles are bound with the
        // airplane-on and rotation-locked icons.
        ShadowSettings.setAirplaneMode(true);
        Settings.System.putInt(resolver, Settings.System.ACCELEROMETER_ROTATION, 0);
        start();
        // The panel and the one-pixel probe; without a status bar the probe reads full screen.
        assertEquals(2, windows().size());
        // After start the sliding layout is GONE, so the panel stays hidden until something makes
        // it visible.
        assertEquals(View.GONE, root.findViewById(R.id.sliding_layout).getVisibility());
        assertEquals(R.drawable.airplane_on_clone, icon(R.id.image_air));
        assertEquals(R.drawable.lock_on2_clone, icon(R.id.image_rotate));
        // start() itself sets STATUS_CONTROL to true.
        assertTrue(AppPref.getPref(app).getBoolean("STATUS_CONTROL", false));
        // CONTROL_LISTENER with HIHI set to OPEN sets the overlay's height to 0. CLOSE sets it
        // back to 40.
        app.sendBroadcast(new Intent("com.fendatec.inotify.icontrol.center.CONTROL_LISTENER").putExtra("HIHI", "OPEN"));
        idle(0);
        assertEquals(0, root.getLayoutParams().height);
        app.sendBroadcast(new Intent("com.fendatec.inotify.icontrol.center.CONTROL_LISTENER").putExtra("HIHI", "CLOSE"));
        idle(0);
        assertEquals(40, root.getLayoutParams().height);
        // Open on a device with a status bar, a tap on the backdrop closes it to the strip.
        SlidingUpPanelLayout panel = root.findViewById(R.id.sliding_layout);
        panel.setVisibility(View.VISIBLE);
        idle(0);
        // Expands the panel and runs the slide to its end before touching the backdrop at y = 10.
        panel.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
        slide(panel);
        touch(root, MotionEvent.ACTION_DOWN, 10);
        touch(root, MotionEvent.ACTION_UP, 10);
        slide(panel);
        assertEquals(SlidingUpPanelLayout.PanelState.COLLAPSED, panel.getPanelState());
        assertEquals(40, root.getLayoutParams().height);
    }

    @Test
    public void tilesToggleTheSystemAndRestyle() throws Exception {
        WifiManager wifi = app.getSystemService(WifiManager.class);
        // Wi-Fi off and ringer normal are the starting states that the taps below turn around.
        wifi.setWifiEnabled(false);
        AudioManager audio = app.getSystemService(AudioManager.class);
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        start();
        // A long press opens the settings and leaves the radio as it was.
        View wifiTile = root.findViewById(R.id.image_wifi);
        touch(wifiTile, MotionEvent.ACTION_DOWN, 0);
        // Holding for 600 ms of looper time makes the touch a long press. The 300 ms after the
        // release lets the posted settings start run.
        idle(600);
        touch(wifiTile, MotionEvent.ACTION_UP, 0);
        idle(300);
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        assertFalse(wifi.isWifiEnabled());
        click(R.id.image_wifi);
        // The tile changes the radio. The state-change broadcast then makes the overlay restyle
        // the icon from the new system state.
        app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION));
        // Each of the remaining taps changes one setting. Rotation goes from 1 to 0, the ringer
        // goes from normal to silent, with its broadcast refreshing the icon, and brightness mode
        // goes from 0 to 1.
        click(R.id.layout_rotate);
        click(R.id.image_volume);
        app.sendBroadcast(new Intent(AudioManager.RINGER_MODE_CHANGED_ACTION));
        click(R.id.layout_auto);
        assertTrue(wifi.isWifiEnabled());
        assertEquals(R.drawable.wifi_on_clone, icon(R.id.image_wifi));
        assertEquals(0, Settings.System.getInt(resolver, Settings.System.ACCELEROMETER_ROTATION));
        assertEquals(R.drawable.lock_on2_clone, icon(R.id.image_rotate));
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        assertEquals(R.drawable.silent_clone, icon(R.id.image_volume));
        assertEquals(1, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE));
        assertEquals(R.drawable.ic_sun_b_clone, icon(R.id.image_auto));
    }

    @Test
    public void otherTilesOpenTheirScreensAndToggleBluetoothAndTorch() {
        // The camera-flash feature lets the torch tile switch on. The installed calculator is the
        // package that the calculator tile opens.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        installLauncher("org.example.calculator");
        ServiceController<ControlService> controller = start();
        click(R.id.image_air);
        // These tiles start their screens after a delay, so each click is followed by an idle long
        // enough for the start to run.
        idle(500);
        assertEquals(Settings.ACTION_AIRPLANE_MODE_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        click(R.id.image_cal);
        idle(300);
        assertEquals("org.example.calculator", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
        click(R.id.image_time);
        idle(100);
        assertEquals(AlarmClock.ACTION_SET_ALARM, shadowOf(app).getNextStartedActivity().getAction());
        click(R.id.image_camera);
        idle(300);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(app).getNextStartedActivity().getAction());
        // Bluetooth is compared with its state before the tap, so the assertion holds whichever
        // state the adapter starts in.
        boolean bluetooth = BluetoothAdapter.getDefaultAdapter().isEnabled();
        click(R.id.image_blu);
        assertEquals(!bluetooth, BluetoothAdapter.getDefaultAdapter().isEnabled());
        click(R.id.image_flash);
        assertEquals(R.drawable.flashlight_on_clone, icon(R.id.image_flash));
        click(R.id.image_flash);
        assertEquals(R.drawable.flashlight_off_clone, icon(R.id.image_flash));
        // Stopping the service lets go of the camera.
        Camera camera = ReflectionHelpers.getStaticField(ControlService.class, "camera");
        controller.destroy();
        assertTrue(shadowOf(camera).isReleased());
    }

    @Test
    public void lowMemoryStopsTheServiceAndSchedulesItsRestart() {
        ServiceController<ControlService> controller = start();
        // onLowMemory makes the service stop itself. After destroy, the next scheduled alarm's
        // PendingIntent targets ControlService again.
        controller.get().onLowMemory();
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
        controller.destroy();
        AlarmManager alarms = app.getSystemService(AlarmManager.class);
        Intent restart = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(ControlService.class.getName(), restart.getComponent().getClassName());
    }

    @Test
    public void brightnessBarWritesBrightnessAndDetailBarAgrees() throws Exception {
        start();
        // A device with a status bar shows the panel.
        root.findViewById(R.id.sliding_layout).setVisibility(View.VISIBLE);
        idle(0);
        View bar = root.findViewById(R.id.see_bar_bir);
        View detail = root.findViewById(R.id.sb_brightness_detail);
        // The finger at the middle sets 50 % (127); resting there opens the detail bar at it.
        touch(bar, MotionEvent.ACTION_DOWN, bar.getHeight() / 2f);
        // The bar grows upward from its bottom. Half height is 50 %, and 255 * 0.5 = 127.5, which
        // is stored as 127.
        assertEquals(127, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS));
        // Resting the finger for 600 ms opens the detail bar. It is dark above its middle (0.45)
        // and lit below it (0.55), matching 50 %.
        idle(600);
        assertTrue(detail.isShown());
        assertFalse(lit(detail, 0.45f));
        assertTrue(lit(detail, 0.55f));
        touch(bar, MotionEvent.ACTION_MOVE, bar.getHeight() / 4f);
        touch(bar, MotionEvent.ACTION_UP, bar.getHeight() / 4f);
        // Moving to a quarter of the height from the top means 75 %, and 255 * 0.75 = 191.25,
        // stored as 191. The detail bar's fill now begins between 20 % and 30 % from its top.
        assertEquals(191, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS));
        assertFalse(lit(detail, 0.2f));
        assertTrue(lit(detail, 0.3f));
        // A tap on the detail bar at 25 % writes it and moves the main bar along.
        touch(detail, MotionEvent.ACTION_DOWN, detail.getHeight() * 3 / 4f);
        touch(detail, MotionEvent.ACTION_UP, detail.getHeight() * 3 / 4f);
        // Three quarters down is 25 %, and 255 * 0.25 = 63.75, stored as 63. The main bar follows:
        // it is dark at 0.7 and lit at 0.8 of its height.
        assertEquals(63, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS));
        assertFalse(lit(bar, 0.7f));
        assertTrue(lit(bar, 0.8f));
        // A tap on the volume bar at 75 % sets 11 of 15.
        View volume = root.findViewById(R.id.see_bar_volume);
        touch(volume, MotionEvent.ACTION_DOWN, volume.getHeight() / 4f);
        touch(volume, MotionEvent.ACTION_UP, volume.getHeight() / 4f);
        // A quarter of the height from the top is 75 %, and 15 * 0.75 = 11.25, so the volume
        // becomes 11.
        assertEquals(11, app.getSystemService(AudioManager.class).getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    private void addSong(String title, String file, String artist, int duration) {
        // Inserts one music row (IS_MUSIC 1, under Music/) into the fake external audio table. The
        // duration is given in milliseconds.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.TITLE, title);
        values.put(MediaStore.Audio.Media.DISPLAY_NAME, file);
        values.put(MediaStore.Audio.Media.RELATIVE_PATH, "Music/");
        values.put(MediaStore.Audio.Media.ARTIST, artist);
        values.put(MediaStore.Audio.Media.DURATION, duration);
        values.put(MediaStore.Audio.Media.IS_MUSIC, 1);
        resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
    }

    /** Every file of the fake MediaStore plays for a second. */
    private void playable() {
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource dataSource) {
                // MediaInfo(1000, 0) means a duration of 1000 ms and no preparation delay, so
                // prepare succeeds at once.
                return new ShadowMediaPlayer.MediaInfo(1000, 0);
            }
        });
    }

    @Test
    public void playerPlaysNextAndPreviousOverTwoSongs() {
        playable();
        // Durations of 200000 ms and 65000 ms are shown as 3:20 and 1:05.
        addSong("A song title of thirty letters", "a.mp3", "Singer", 200000);
        addSong("Second", "b.mp3", "A singer with a name over 25 letters", 65000);
        start();
        click(R.id.im_play);
        assertTrue(MusicPlayer.getInstance().getMediaPlayer().isPlaying());
        // The same title is cut to a different length in each of the two views. The singer name of
        // the second song is cut the same way further down.
        assertEquals("A song title of thirty...", text(R.id.txt_name_song));
        assertEquals("A song title...", text(R.id.tv_name_song));
        assertEquals("3:20", text(R.id.txt_duration));
        // After 100 ms the position still reads 0:00.
        idle(100);
        assertEquals("0:00", text(R.id.txt_time_now));
        click(R.id.im_next);
        assertEquals("1:05", text(R.id.txt_duration));
        assertEquals("Second", text(R.id.tv_name_song));
        assertEquals("A singer with a name over...", text(R.id.txt_singer_song));
        assertEquals("A singer with a...", text(R.id.tv_singer_song));
        click(R.id.im_pre);
        assertEquals("A song title...", text(R.id.tv_name_song));
        // A playlist row plays its song.
        ListView list = root.findViewById(R.id.lv_music);
        // getView(1) builds the row for the second song, and clicking it switches the player to
        // that song.
        list.getAdapter().getView(1, null, list).performClick();
        assertEquals("Second", text(R.id.txt_name_song));
        assertTrue(MusicPlayer.getInstance().getMediaPlayer().isPlaying());
        // The music detail's volume bar keeps the volume it shows: 7 of 15 is 46 %, back to 7.
        AudioManager audio = app.getSystemService(AudioManager.class);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        // A long press on the music layout opens the detail view, whose volume bar must not change
        // the music volume it displays.
        root.findViewById(R.id.layout_music).performLongClick();
        assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    /**
     * A player that fails to prepare a damaged file with an I/O error and then, as a device's does,
     * refuses the calls that its state does not allow.
     */
    @Implements(MediaPlayer.class)
    public static class ShadowDamagedFile extends ShadowMediaPlayer {
        /**
         * Path of the one file whose prepare fails. The test sets it from the loaded songs before
         * start.
         */
        static String damaged;

        @Implementation
        @Override
        protected void prepare() {
            // Only the file named in damaged fails. Every other source goes on to a normal
            // prepare.
            if (getDataSource().equals(DataSource.toDataSource(damaged))) {
                // From here on, calls that the player's state does not allow throw, as they do on
                // a device.
                setInvalidStateBehavior(InvalidStateBehavior.EMULATE);
                // raise throws the checked IOException from prepare, which does not declare it.
                ShadowDamagedFile.<RuntimeException>raise(new IOException());
            }
            super.prepare();
        }

        @SuppressWarnings("unchecked")
        private static <T extends Throwable> void raise(Throwable e) throws T {
            // T is inferred as RuntimeException at the call site, so the compiler requires no
            // throws clause. The cast is erased, so the IOException itself is thrown.
            throw (T) e;
        }
    }

    @Test
    @Config(shadows = ShadowDamagedFile.class)
    public void songsThatCannotBeOpenedAreDroppedAndTheNextPlays() {
        playable();
        addSong("Missing", "a.mp3", "Singer", 1000);
        addSong("Damaged", "b.mp3", "Singer", 1000);
        addSong("Third", "c.mp3", "Singer", 1000);
        // The test treats index 0 as Missing and index 1 as Damaged, which matches the order of
        // the inserts above.
        List<Song> songs = SongManager.getInstance().getArrayList();
        // Setting the Missing song's source now fails with an IOException, while Damaged fails
        // only later, in prepare.
        ShadowMediaPlayer.addException(DataSource.toDataSource(songs.get(0).getData()), new IOException());
        ShadowDamagedFile.damaged = songs.get(1).getData();
        start();
        // Play drops both songs that fail, which leaves one song, and Third plays.
        click(R.id.im_play);
        assertEquals(1, MusicPlayer.getInstance().getSongInfos().size());
        assertEquals("Third", text(R.id.tv_name_song));
        assertTrue(MusicPlayer.getInstance().getMediaPlayer().isPlaying());
    }

    @Test
    public void gridLaunchesChosenAppAndDropsUninstalledOne() {
        ComponentName main = installLauncher("com.example.notes");
        AppPref pref = AppPref.getPref(app);
        // notes is installed but gone is not, so the grid's second tile has no app behind it.
        pref.addApp("com.example.notes");
        pref.addApp("com.example.gone");
        start();
        GridView grid = root.findViewById(R.id.gridView1);
        // The first tile launches the notes package's launcher activity after a delay.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.layout_app).performClick();
        idle(300);
        assertEquals(main, shadowOf(app).getNextStartedActivity().getComponent());
        // Tapping the uninstalled app removes it from the stored list and from the grid, leaving
        // one tile.
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.layout_app).performClick();
        idle(300);
        assertEquals(Collections.singletonList("com.example.notes"), pref.getAppControls());
        assertEquals(1, grid.getAdapter().getCount());
    }
}
