/*
 * Exercises the screens that open from the main screen's rows: background choice, gallery crop,
 * font settings and the app chooser. Each test taps their views and checks the stored AppPref
 * values and the broadcasts sent. Global broadcasts come from the shadow application's record
 * through lastBroadcast. The font test registers its own local receivers. Native graphics mode
 * lets the gallery test write a real PNG for the picker to read. The app test installs fake
 * launcher packages and swaps the AsyncTask executor, which lets it decide when the installed-app
 * list loads.
 */
package com.fendatec.inotify.icontrol.center.view.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.fendatec.inotify.icontrol.center.R;
import com.fendatec.inotify.icontrol.center.util.AppPref;
import com.fendatec.inotify.icontrol.center.view.croppickimage.TempActivity;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The screens that the main screen's rows open. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsScreensTest {
    private Application app;
    private AppPref pref;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        pref = AppPref.getPref(app);
    }

    /**
     * Returns the action of the most recent global broadcast the application sent. If nothing was
     * sent, sent.size() - 1 is -1 and get throws, so callers use it only after an action that
     * broadcasts.
     */
    private String lastBroadcast() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        return sent.get(sent.size() - 1).getAction();
    }

    @Test
    public void backgroundTileStoresAssetAndBroadcasts() throws Exception {
        BackgroundActivity activity = Robolectric.buildActivity(BackgroundActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.gr_background);
        // Clicks grid position 1 with id 1. The screen then stores background type 1 and the name
        // of the second asset in the background folder.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertEquals(1, pref.getInt("type_bg_noti", 0));
        // The expected name comes from the same asset listing, so the test holds for whatever that
        // folder contains, as long as it has at least two entries.
        assertEquals(app.getAssets().list("background")[1], pref.getString("bg_default", ""));
        assertEquals("com.fendatec.inotify.icontrol.center.BACKGROUND_LISTENER", lastBroadcast());
    }

    @Test
    public void galleryPickHandsSavedPictureToBackground() throws Exception {
        // The read permission is granted up front, so the gallery row goes straight to the picker
        // without asking for it.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        BackgroundActivity activity = Robolectric.buildActivity(BackgroundActivity.class).setup().get();
        activity.findViewById(R.id.layout_gallery).performClick();
        TempActivity picker = Robolectric.buildActivity(TempActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        // The picker in turn asks for content with ACTION_GET_CONTENT and expects a result.
        Intent pick = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

        // A 300 by 200 PNG in the cache directory stands for the chosen picture. Its file Uri is
        // returned below as the result data.
        File png = new File(app.getCacheDir(), "picked.png");
        FileOutputStream out = new FileOutputStream(png);
        Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        shadowOf(picker).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // Pressing done saves the cropped picture. The stored bg_gallery Uri then points to a
        // non-empty BG_*.jpg inside a folder named after the package, the type becomes 2 and the
        // picker finishes.
        picker.findViewById(R.id.txt_done).performClick();

        assertEquals(2, pref.getInt("type_bg_noti", 0));
        File saved = new File(Uri.parse(pref.getString("bg_gallery", "")).getPath());
        assertTrue(saved.getName().startsWith("BG_") && saved.getName().endsWith(".jpg") && saved.length() > 0);
        assertEquals(app.getPackageName(), saved.getParentFile().getName());
        assertTrue(picker.isFinishing());
    }

    @Test
    public void fontScreenStoresFontColourAndSizeAndBroadcasts() throws Exception {
        // One receiver for the font action and one each for colour and size. All of them append to
        // local, so the indexes follow delivery order.
        final List<String> local = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                local.add(intent.getAction());
            }
        }, new IntentFilter("setFontTextStatusBar"));
        for (String action : new String[]{"setColorTextStatusBar", "setFontSize"}) {
            LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    local.add(intent.getAction());
                }
            }, new IntentFilter(action));
        }
        SetFontStatusbarActivity activity = Robolectric.buildActivity(SetFontStatusbarActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lv_font_statutsbar);
        // Clicking row 1 stores the name of the second file in the font_stt assets and, after
        // idle, delivers setFontTextStatusBar first.
        list.performItemClick(list.getChildAt(1), 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getAssets().list("font_stt")[1], pref.getString("SET_FONT_TEXT_STATUSBAR", ""));
        assertEquals("setFontTextStatusBar", local.get(0));

        // loading the stored size wrote nothing; a new size is stored and announced
        assertEquals(-1, pref.getInt("FONT_SIZE", -1));
        ((DiscreteSeekBar) activity.findViewById(R.id.skb_setFontSize)).setProgress(20);
        View colours = activity.findViewById(R.id.linePickerColorText);
        long now = SystemClock.uptimeMillis();
        // A single ACTION_UP at x = width - 1, y = 1 lands at the right end of the colour strip.
        // The stored colour is then entry 7 of text_colors.
        colours.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, colours.getWidth() - 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // The size broadcast arrives before the colour one, so they sit at local indexes 1 and 2.
        assertEquals(20, pref.getInt("FONT_SIZE", -1));
        assertEquals(app.getResources().obtainTypedArray(R.array.text_colors).getColor(7, 0), pref.getInt("SET_COLOR_TEXT_STATUSBAR", 0));
        assertEquals("setFontSize", local.get(1));
        assertEquals("setColorTextStatusBar", local.get(2));
    }

    /** Lays the screen out at a phone's size, then taps the first row's button of the list. */
    private void tapFirstRow(Activity activity, int listId) {
        // Pending main-looper work runs first, such as the adapter load the activity posted.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        // A RecyclerView creates view holders only after it has been measured and laid out.
        // Without this step, findViewHolderForAdapterPosition(0) would return null.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        RecyclerView list = activity.findViewById(listId);
        // Clicks image_sub on row 0, the button that adds or removes that app.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.image_sub).performClick();
    }

    @Test
    public void appScreenAddsUpToEightAndRemoves() {
        // Nine fake packages, each with a MAIN/LAUNCHER activity: one more than the chooser
        // accepts.
        for (int i = 0; i < 9; i++) {
            PackageInfo info = new PackageInfo();
            info.packageName = "test.app" + i;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = info.packageName;
            shadowOf(app.getPackageManager()).installPackage(info);
            ComponentName launcher = new ComponentName(info.packageName, info.packageName + ".Main");
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, filter);
        }
        // This executor runs each AsyncTask at once on the calling thread, so the installed-app
        // list is loaded by the end of setup.
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable command) {
                command.run();
            }
        });
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Nine taps on the first row of the other-apps list. Eight apps are added, and the ninth
        // tap is refused with the toast.
        for (int i = 0; i < 9; i++) {
            tapFirstRow(activity, R.id.rv_app_other);
        }
        // getAppControls returns the list the screen edits, since its size drops to 7 after the
        // removal below without being fetched again.
        List<String> live = pref.getAppControls();
        assertEquals(8, live.size());
        assertEquals("Max 8 applications", ShadowToast.getTextOfLatestToast());

        String removed = live.get(0);
        // Removing the first chosen app writes the remaining names joined by commas to
        // APP_CONTROLS and sends CHANGE_APP_TOOL_LISTENER.
        tapFirstRow(activity, R.id.rv_app);
        assertEquals(7, live.size());
        assertTrue(!live.contains(removed));
        String stored = app.getSharedPreferences("AppPref", Context.MODE_PRIVATE).getString("APP_CONTROLS", "");
        assertEquals(android.text.TextUtils.join(",", live), stored);
        assertEquals("com.fendatec.inotify.icontrol.center.CHANGE_APP_TOOL_LISTENER", lastBroadcast());

        // A chosen app removed before the installed apps have loaded is listed by the load.
        final List<Runnable> loads = new ArrayList<>();
        // This executor queues the load instead of running it, so the removal below happens before
        // the installed apps are known.
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable command) {
                loads.add(command);
            }
        });
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        removed = live.get(0);
        tapFirstRow(activity, R.id.rv_app);
        // Running the queued load and then idling delivers its result to the other-apps adapter.
        // Of the 9 installed apps, 7 are chosen before this activity's removal.
        loads.get(0).run();
        shadowOf(Looper.getMainLooper()).idle();
        // two never chosen, this app and the removed one
        assertEquals(4, ((RecyclerView) activity.findViewById(R.id.rv_app_other)).getAdapter().getItemCount());
    }
}
