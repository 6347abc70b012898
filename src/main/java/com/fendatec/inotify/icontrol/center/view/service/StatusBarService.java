/*
 * Keeps a custom status bar overlay window across the top of the screen and a full-screen
 * notification centre window that a downward drag on the bar opens. Posted and removed
 * notifications from the system listener are mirrored into notiModels, newest first, and
 * NotiMainAdapter redraws that shared list; the pages talk back through handler messages.
 * Receivers and a phone state listener registered in onCreate keep the bar's clock, battery,
 * signal and look current, and onDestroy removes both windows and unregisters them.
 * statusBarHeight is read before anything is built, and it sets the bar's height and both swipe
 * thresholds.
 */
package com.fendatec.inotify.icontrol.center.view.service;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendatec.inotify.icontrol.center.R;
import com.fendatec.inotify.icontrol.center.model.NotiModel;
import com.fendatec.inotify.icontrol.center.util.AppPref;
import com.fendatec.inotify.icontrol.center.util.Constand;
import com.fendatec.inotify.icontrol.center.view.adapter.NotiMainAdapter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * The app's notification listener. While it runs it shows a status bar overlay at the top;
 * pulling the bar down opens the notification centre, a full-screen overlay with the two pages of
 * NotiMainAdapter. The settings screens store their values first and then broadcast, so every
 * broadcast here re-reads the prefs.
 */
public class StatusBarService extends NotificationListenerService {
    private WindowManager windowManager;
    private View viewStatusBar, viewNotiCentre;
    private TextView tvSignal, tvCarrier, tvTime, tvBattery;
    private ImageView imgBgNoti;
    private ViewPager vpNoti;
    private NotiMainAdapter notiMainAdapter;
    /**
     * The same list object is handed to NotiMainAdapter; entries are kept newest first, with at
     * most one per notification key.
     */
    private ArrayList<NotiModel> notiModels = new ArrayList<>();
    private AppPref mAppPref;
    private TelephonyManager telephonyManager;
    /**
     * True while viewNotiCentre is attached to the window manager; it guards both adding and
     * removing that window.
     */
    private boolean isOpen;
    /**
     * Raw Y of the last ACTION_DOWN, shared by the bar's touch listener and the close handle's
     * touch listener.
     */
    private float startY;
    // the pages keep this much room at their top
    private int statusBarHeight;

    /**
     * The pages post "close" and "remove position" (what = the row's position) as Message.obj.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if ("close".equals(msg.obj)) {
                closeNotiCentre();
            } else if ("remove position".equals(msg.obj)) {
                // msg.what indexes notiModels. cancelNotification makes the system call
                // onNotificationRemoved later, and there dropNoti finds the key already gone and
                // changes nothing.
                NotiModel notiModel = notiModels.remove(msg.what);
                cancelNotification(notiModel.getKey());
                notiMainAdapter.updateNoti();
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        mAppPref = AppPref.getPref(this);
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        // Reads the platform's own status bar height in pixels. It must be set before
        // initStatusBar and initNotiCentre, which size the bar window, the adapter's top room and
        // the swipe thresholds from it.
        statusBarHeight = getResources().getDimensionPixelSize(getResources().getIdentifier("status_bar_height", "dimen", "android"));
        initStatusBar();
        initNotiCentre();
        updateStatusBar();

        IntentFilter filter = new IntentFilter();
        filter.addAction("custom-event-name");
        filter.addAction("setColorStatusBar");
        filter.addAction("setColorTextStatusBar");
        filter.addAction("setFontTextStatusBar");
        filter.addAction("setFontSize");
        filter.addAction("custom_name");
        filter.addAction("custom_type_time");
        // Settings screens use the in-process LocalBroadcastManager, while the background choice,
        // battery, clock tick and signal come through system-wide registration. All of them touch
        // views, so they are registered only after the views exist.
        LocalBroadcastManager.getInstance(this).registerReceiver(settingReceiver, filter);
        registerReceiver(backgroundReceiver, new IntentFilter(Constand.BACKGROUND_LISTENER));
        // ACTION_BATTERY_CHANGED is sticky, so registering delivers the current level at once and
        // the battery text is filled without waiting for a change.
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // ACTION_TIME_TICK arrives once a minute and is delivered only to receivers registered in
        // code, as here.
        registerReceiver(timeReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // MainActivity sends EDIT_STT ("1" on resume, "2" on destroy): read every pref again
        if (intent != null && intent.hasExtra(Constand.EDIT_STT)) {
            updateStatusBar();
            setBackgroundNoti();
        }
        // START_STICKY asks the system to recreate the service after it is killed; the restart
        // arrives with a null intent, which the check above skips.
        return START_STICKY;
    }

    private void initStatusBar() {
        viewStatusBar = LayoutInflater.from(this).inflate(R.layout.layout_status_bar, null);
        tvSignal = (TextView) viewStatusBar.findViewById(R.id.tv_signal);
        tvCarrier = (TextView) viewStatusBar.findViewById(R.id.tv_carrier);
        tvTime = (TextView) viewStatusBar.findViewById(R.id.tv_time);
        tvBattery = (TextView) viewStatusBar.findViewById(R.id.tv_battery);
        viewStatusBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // pulled down by more than the bar's height: open the notification centre
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    startY = event.getRawY();
                } else if (event.getAction() == MotionEvent.ACTION_MOVE && event.getRawY() - startY > statusBarHeight) {
                    // With a 72 px bar, a press at y 10 and a move to y 90 gives 80 > 72 and opens
                    // the centre. Every later move event calls openNotiCentre again, which returns
                    // at once while the centre is open.
                    openNotiCentre();
                }
                // Consuming ACTION_DOWN is what makes the window keep sending the following move
                // events to this listener.
                return true;
            }
        });
        // The bar window is full width and exactly statusBarHeight tall, pinned to the top, and
        // never takes key focus, so key input keeps going to the app underneath.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                statusBarHeight,
                WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP;
        windowManager.addView(viewStatusBar, params);
    }

    private void initNotiCentre() {
        viewNotiCentre = LayoutInflater.from(this).inflate(R.layout.layout_noti_centre, null);
        imgBgNoti = (ImageView) viewNotiCentre.findViewById(R.id.img_bg_noti);
        vpNoti = (ViewPager) viewNotiCentre.findViewById(R.id.vp_noti);
        // The adapter gets the same notiModels list, the handler it posts close and remove
        // messages to, and statusBarHeight for its top room.
        notiMainAdapter = new NotiMainAdapter(notiModels, handler, statusBarHeight);
        vpNoti.setAdapter(notiMainAdapter);
        viewNotiCentre.findViewById(R.id.tv_close_noti).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // swiped up by more than the bar's height: close
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    startY = event.getRawY();
                } else if (event.getAction() == MotionEvent.ACTION_MOVE && startY - event.getRawY() > statusBarHeight) {
                    // This mirrors the open gesture: startY minus the current Y is positive for an
                    // upward swipe, so with a 72 px bar a press at y 500 and a move to y 400
                    // closes the centre.
                    closeNotiCentre();
                }
                return true;
            }
        });
        // The background is set once here so the centre has it on first open; later changes arrive
        // through onStartCommand and backgroundReceiver.
        setBackgroundNoti();
    }

    /**
     * Opens the centre on page 1. ControlService shrinks its panel on HIHI=OPEN.
     */
    private void openNotiCentre() {
        if (isOpen) {
            return;
        }
        isOpen = true;
        // The centre window fills the screen and, unlike the bar, is not flagged as unfocusable.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSLUCENT);
        windowManager.addView(viewNotiCentre, params);
        // The page is set after every addView, so the centre reopens on the same page whichever
        // page it was closed on.
        vpNoti.setCurrentItem(1);
        sendControlListener("OPEN");
    }

    private void closeNotiCentre() {
        if (!isOpen) {
            return;
        }
        isOpen = false;
        notiMainAdapter.updateSearch();
        windowManager.removeView(viewNotiCentre);
        // Thanks to the isOpen guard, CLOSE is sent only when the centre really closed, so each
        // OPEN pairs with one CLOSE.
        sendControlListener("CLOSE");
    }

    private void sendControlListener(String command) {
        Intent intent = new Intent(Constand.CONTROL_LISTENER);
        intent.putExtra("HIHI", command);
        // This is a system-wide broadcast, not a local one, so a receiver registered with
        // registerReceiver for Constand.CONTROL_LISTENER gets it.
        sendBroadcast(intent);
    }

    /**
     * Reads the status bar's prefs, with the defaults the settings screens use, and redraws it.
     */
    private void updateStatusBar() {
        String name = mAppPref.getString(Constand.MOBINAME, "");
        // An empty stored name falls back to the network operator's name.
        tvCarrier.setText(name.length() > 0 ? name : telephonyManager.getNetworkOperatorName());
        tvSignal.setVisibility(mAppPref.getBoolean(Constand.SIGNAL, true) ? View.VISIBLE : View.GONE);
        // INVISIBLE keeps the clock centred
        tvBattery.setVisibility(mAppPref.getBoolean(Constand.BATTERY, true) ? View.VISIBLE : View.INVISIBLE);
        // Index 0 of getDateString is the clock text in the chosen TYPE_TIME style.
        tvTime.setText(getDateString(this)[0]);
        viewStatusBar.setBackgroundColor(mAppPref.getInt(Constand.SETSTATUSBAR, Color.BLACK));
        int color = mAppPref.getInt(Constand.SET_COLOR_TEXT_STATUSBAR, Color.WHITE);
        int size = mAppPref.getInt(Constand.FONT_SIZE, 16);
        String font = mAppPref.getString(Constand.SET_FONT_TEXT_STATUSBAR, "");
        // Fonts are asset files under font_stt, named by the stored value; with none stored, the
        // platform default is used.
        Typeface typeface = font.length() > 0 ? Typeface.createFromAsset(getAssets(), "font_stt/" + font) : Typeface.DEFAULT;
        // All four texts get one colour, one typeface and one size in sp; FONT_SIZE defaults to 16
        // sp.
        for (TextView textView : new TextView[]{tvSignal, tvCarrier, tvTime, tvBattery}) {
            textView.setTextColor(color);
            textView.setTypeface(typeface);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        }
    }

    /**
     * The background BackgroundActivity chose: type_bg_noti 1 an asset of "background", 2 the
     * picked image, else bg_clone.
     */
    private void setBackgroundNoti() {
        int type = mAppPref.getInt(Constand.TYPE_BG_NOTY, 0);
        try {
            if (type == 1) {
                // Type 1 decodes the named asset under background, and the stream is closed after
                // decoding.
                InputStream in = getAssets().open("background/" + mAppPref.getString(Constand.BG_DEFAUFT, ""));
                imgBgNoti.setImageBitmap(BitmapFactory.decodeStream(in));
                in.close();
            } else if (type == 2) {
                imgBgNoti.setImageURI(Uri.parse(mAppPref.getString(Constand.BG_GALLERY, "")));
            } else {
                imgBgNoti.setImageResource(R.drawable.bg_clone);
            }
        } catch (IOException e) {
            imgBgNoti.setImageResource(R.drawable.bg_clone);
        }
    }

    /**
     * The clock in the style TYPE_TIME (1-4, the four styles TimeFormatDialog previews, with its
     * pattern) and the date.
     */
    public static String[] getDateString(Context context) {
        Date now = new Date();
        // One format call yields the 24-hour hour, the 12-hour hour, the minutes and the AM/PM
        // marker, split on underscores; at 14:05 these are 14, 02, 05 and PM.
        String[] time = new SimpleDateFormat("HH_hh_mm_a").format(now).split("_");
        String clock;
        // At 14:05 the styles give: 1 (or any unlisted value) 02:05 pm, 2 pm 02:05, 3 02:05, and 4
        // 14:05.
        switch (AppPref.getPref(context).getInt(Constand.TYPE_TIME, 1)) {
            case 2:
                clock = time[3].toLowerCase() + " " + time[1] + ":" + time[2];
                break;
            case 3:
                clock = time[1] + ":" + time[2];
                break;
            case 4:
                clock = time[0] + ":" + time[2];
                break;
            default:
                clock = time[1] + ":" + time[2] + " " + time[3].toLowerCase();
        }
        // Index 1 holds the weekday name, the month name and the day of month, formatted from the
        // same instant as the clock.
        return new String[]{clock, new SimpleDateFormat("EEEE, MMMM d").format(now)};
    }

    @Override
    public void onListenerConnected() {
        super.onListenerConnected();
        // Clearing first means a reconnect rebuilds the list instead of adding to it.
        notiModels.clear();
        for (StatusBarNotification sbn : getActiveNotifications()) {
            // addNoti inserts at index 0, so the list ends up in the reverse of the returned
            // order: A, B, C becomes C, B, A.
            addNoti(sbn);
        }
        notiMainAdapter.updateNoti();
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        addNoti(sbn);
        // The list is changed first, and then updateNoti rebuilds the pages from it.
        notiMainAdapter.updateNoti();
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        // A removal whose key is not in the list, such as one the handler already took out, leaves
        // the list unchanged.
        dropNoti(sbn.getKey());
        notiMainAdapter.updateNoti();
    }

    /**
     * Puts the notification first, in place of an earlier one with the same key.
     */
    private void addNoti(StatusBarNotification sbn) {
        // Dropping first keeps at most one entry per key, so an updated notification moves to the
        // front instead of appearing twice.
        dropNoti(sbn.getKey());
        Bundle extras = sbn.getNotification().extras;
        CharSequence title = extras.getCharSequence(Notification.EXTRA_TITLE);
        CharSequence text = extras.getCharSequence(Notification.EXTRA_TEXT);
        // "" rather than null: NotiAdapter leaves a recycled row's old text for a null one
        notiModels.add(0, new NotiModel(sbn.getKey(), title == null ? "" : title.toString(),
                text == null ? "" : text.toString(), sbn.getPostTime(), getIcon(sbn.getPackageName()),
                sbn.getNotification().contentIntent));
    }

    /**
     * A linear search by key that stops at the first match; that is enough because addNoti never
     * lets a key appear twice.
     */
    private void dropNoti(String key) {
        for (int i = 0; i < notiModels.size(); i++) {
            if (notiModels.get(i).getKey().equals(key)) {
                notiModels.remove(i);
                return;
            }
        }
    }

    /**
     * The posting app's icon as PNG bytes, or the default app icon when the package is not found.
     */
    private byte[] getIcon(String packageName) {
        Drawable icon;
        try {
            icon = getPackageManager().getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            icon = getPackageManager().getDefaultActivityIcon();
        }
        // Drawables without an intrinsic size report -1, and createBitmap rejects sizes below 1,
        // so each side is at least 1 px.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, icon.getIntrinsicWidth()),
                Math.max(1, icon.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        // Bounds are set to the bitmap's size so that draw fills the whole bitmap.
        icon.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        icon.draw(new Canvas(bitmap));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect on it; NotiModel stores these
        // bytes rather than the Drawable.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * Shows the unstored colour of the colour wheel's live preview; everything else re-reads the
     * prefs.
     */
    private BroadcastReceiver settingReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // updateStatusBar runs first so the stored colour cannot overwrite the preview colour
            // set below; for the other actions, the stored values are all that is shown.
            updateStatusBar();
            if ("setColorStatusBar".equals(intent.getAction())) {
                viewStatusBar.setBackgroundColor(intent.getIntExtra("color", Color.BLACK));
            }
        }
    };

    private BroadcastReceiver backgroundReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            setBackgroundNoti();
        }
    };

    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            // This is the integer percentage of level against scale: level 37 of scale 50 shows
            // 74%, and level 1 of 3 rounds down to 33%.
            tvBattery.setText(level * 100 / scale + "%");
        }
    };

    private BroadcastReceiver timeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String[] dateString = getDateString(context);
            tvTime.setText(dateString[0]);
            // The pages get both the clock text and the date text.
            notiMainAdapter.updateTime(dateString);
        }
    };

    /**
     * Signal level 0-4 as filled and empty dots.
     */
    private PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            int level = signalStrength.getLevel();
            // getLevel gives 0 to 4; at level 2 the text is two filled dots followed by the last
            // two empty ones, ●●○○.
            tvSignal.setText("●●●●".substring(0, level) + "○○○○".substring(level));
        }
    };

    @Override
    public void onDestroy() {
        // closeNotiCentre returns at once when the centre is shut, so this unconditional call
        // removes the centre's window only if it is attached.
        closeNotiCentre();
        windowManager.removeView(viewStatusBar);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(settingReceiver);
        unregisterReceiver(backgroundReceiver);
        unregisterReceiver(batteryReceiver);
        unregisterReceiver(timeReceiver);
        // LISTEN_NONE unsubscribes the signal listener registered in onCreate.
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        super.onDestroy();
    }
}
