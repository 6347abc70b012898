/*
 * Runs as a started service that adds a control-centre overlay window at the bottom of the screen:
 * a thin strip that can be dragged up into a full-screen panel of toggles (airplane, Wi-Fi, data,
 * Bluetooth, rotation lock, ringer mode, auto brightness, torch), brightness and music-volume
 * sliders, app shortcuts and a music player. onCreate builds the views, attaches listeners,
 * registers receivers and an observer, and schedules the panel height; onStartCommand then
 * restyles the tiles from current system state. Receivers and the observer restyle single tiles as
 * that state changes. The window height is switched between the strip height and the screen height
 * as the panel is dragged open or collapses. A second one-pixel probe window shows or hides the
 * panel by its vertical screen offset, and onDestroy undoes the registrations and removes both
 * windows.
 */
package com.fendatec.inotify.icontrol.center.view.service;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.WallpaperManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.provider.AlarmClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fendatec.inotify.icontrol.center.App;
import com.fendatec.inotify.icontrol.center.R;
import com.fendatec.inotify.icontrol.center.manager.SongManager;
import com.fendatec.inotify.icontrol.center.model.Song;
import com.fendatec.inotify.icontrol.center.util.AppPref;
import com.fendatec.inotify.icontrol.center.util.Constand;
import com.fendatec.inotify.icontrol.center.util.BlurImage;
import com.fendatec.inotify.icontrol.center.util.Convert;
import com.fendatec.inotify.icontrol.center.util.MusicPlayer;
import com.fendatec.inotify.icontrol.center.util.Utility;
import com.fendatec.inotify.icontrol.center.util.VibratorMethor;
import com.fendatec.inotify.icontrol.center.view.SeeBarCustom;
import com.fendatec.inotify.icontrol.center.view.SeeBarCustomBrightness;
import com.fendatec.inotify.icontrol.center.view.SeeBarCustomVolume;
import com.fendatec.inotify.icontrol.center.view.TextViewCustomMedium;
import com.fendatec.inotify.icontrol.center.view.TextViewCustomRegular;
import com.fendatec.inotify.icontrol.center.view.adapter.AppControlToolAdapter;
import com.fendatec.inotify.icontrol.center.view.adapter.MusicAdapter;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import io.codetail.animation.SupportAnimator;
import io.codetail.animation.ViewAnimationUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Serves as the shared click, touch and long-click listener for the tiles, and each handler
 * switches on the view id, so a new tile needs both a registration in initEvents or initTouchs and
 * a case in the matching switch.
 */
public class ControlService extends Service implements View.OnClickListener, View.OnTouchListener, View.OnLongClickListener {
    /**
     * Delay in milliseconds between a long press on a slider or the music tile and the vibration
     * plus circular reveal of its detail view.
     */
    private static final int THREED_TOUCH = 200;
    /**
     * Created in initDatas and used only to post updateTimeTask, so removing callbacks from it is
     * what stops the playback progress ticker.
     */
    private Handler handler ;
    /**
     * The receivers and the observer are kept in fields so that onDestroy can unregister the same
     * instances registered in initDatas.
     */
    private AirPlaneReceiver airPlaneReceiver;
    private WifiReciver wifiReciver;
    private BluetoothReceiver bluetoothReceiver;
    private ContentObserver contentObserver;
    private RingerReceiver ringerReceiver;
    private StatusReceiver statusReceiver ;
    private AppToolReceiver appToolReceiver;
    // Layout
    private View view;
    /**
     * Its state changes drive the overlay window's height, which is switched between the strip
     * height and the full screen height.
     */
    private SlidingUpPanelLayout slidingUpPanelLayout;
    private RelativeLayout layoutAll;
    private RelativeLayout layoutTool;
    private LinearLayout layoutMusic;
    private LinearLayout layoutAuto;
    private RelativeLayout layoutRotate;
    private LinearLayout layoutPlay;
    //Variable
    private int widthtScreen = 0;
    /**
     * Pixel height from the display metrics, read once in initControls and used as the window
     * height while the panel is open.
     */
    private int heightScreen = 0;
    /**
     * Last touch point inside layoutMusic, in that view's own coordinates, recorded by onTouch and
     * used as the reveal centre when the music tile is long-pressed.
     */
    private float x, y;
    /**
     * Centre of the most recent opening reveal, kept so that closeReavel shrinks the circle back
     * into the same point.
     */
    private float xOpen,yOpen;
    /**
     * Window height in pixels of the collapsed strip; initControls raises it to 60 when the device
     * has soft keys, and the panel itself is given this value minus 10 (30 or 50).
     */
    private int heightPanel = 40; // default
    /**
     * Milliseconds before the first panelHeightTask run and between its retries.
     */
    private int someWaitInterval = 20; // default
    /**
     * True while the main brightness slider is moving, so that the detail slider's move handler
     * does not write brightness at the same time.
     */
    private boolean isMoveBri;
    /**
     * Set by the two fade listeners for the length of a fade; image_setting clicks are ignored
     * while it is true, so a second swap cannot start mid-fade.
     */
    private boolean isAnimation;
    /**
     * False while the player controls are shown and true once the song list has replaced them;
     * flipped on each accepted image_setting click.
     */
    private boolean isShowPlayList;
    /**
     * Torch state as toggled by this service; getCamera resets it to false whenever it opens a new
     * camera, whose torch starts off.
     */
    private boolean isFlashOn;
    // Animation
    private Animation animBig;
    private Animation animSmall;
    private Animation animAlphaList;
    private Animation animAlphaPlay;
    /**
     * Filled by getCamera from the newly opened camera.
     */
    static Camera.Parameters paramsCamera;
    /**
     * Layout params of the overlay window; handlers change params.height in place and then call
     * updateViewLayout to apply it.
     */
    private WindowManager.LayoutParams params;
    /**
     * Assigned first in onCreate, because initControls reads the display metrics through it.
     */
    private Context mContext;
    // View
    private ImageView imageAir;
    private ImageView imageBluetooth;
    private ImageView imageData;
    private ImageView imageWifi;
    private ImageView imageRotate;
    private ImageView imageBgRotate;
    private ImageView imageAuto;
    private ImageView imageVolume;
    private ImageView imageFlash;
    private ImageView imageCal;
    private ImageView imageCamera;
    private ImageView imageTime;
    private ImageView imagePlay;
    private ImageView imagePre;
    private ImageView imageNext;
    private ImageView imageBg;
    private ImageView imageBg1;
    private ImageView imageSetting;
    private ImageView imagePlayDetail;
    private ImageView imagePreDetail;
    private ImageView imageNextDetail;
    /**
     * Slide handle shown only while the panel is collapsed: hidden when dragging starts and shown
     * again 400 ms after a collapse.
     */
    public  ImageView imgSlide;
    private TextView txtAuto;
    private TextView txtRunTime;
    private TextView txtDuration;
    private TextViewCustomRegular txtNameSong;
    private TextView txtNameSongDetail;
    private TextViewCustomRegular txtSinger;
    private TextView txtSingerDetail;
    private SeekBar sbMusic;
    private SeekBar sbVolume;
    private SeeBarCustomBrightness seeBarCustomBrightness;
    private SeeBarCustom seeBarCustomBrightnessDetail;
    private SeeBarCustom seeBarCustomVolumeDetail;
    private SeeBarCustomVolume seeBarCustomVolume;
    private View viewReveal;
    private ListView lvMusic;
    private GridView grAppTool;
    /**
     * Installed packages whose package name contains "calcul", each as a map with appName and
     * packageName; the calculator tile launches only the first entry.
     */
    private ArrayList<HashMap<String,Object>> items;
    //Bộ chuyển đổi
    private AppControlToolAdapter appAdapter;
    private MusicPlayer musicPlayer;
    private AudioManager audioManager;
    /**
     * Last ringer mode the tile is known to show; RingerReceiver advances it to newRing after
     * restyling.
     */
    private int lastRing;
    /**
     * Ringer mode last requested by the volume tile click; RingerReceiver restyles only when
     * lastRing to newRing is one step of the silent, vibrate, normal cycle.
     */
    private int newRing;
    /**
     * Maximum index of STREAM_MUSIC, the divisor and multiplier for every percentage conversion of
     * the music volume.
     */
    private int maxvolume;
    //Gói
    private PackageManager pm;
    /**
     * Static and shared with the torch code; released before launching the camera app and in
     * onDestroy, and reopened lazily by getCamera.
     */
    private static Camera camera;
    //Bộ Nhớ chung APP
    private AppPref mAppPref;
    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service cannot be bound and is only used as a started service.
        return  null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start re-reads every state shown by a tile, since the icons set in onCreate may be
        // stale by then; START_STICKY asks the system to recreate the service after it is killed,
        // and onCreate then adds a new overlay.
        setNetWorkState();
        setAirPlaneState();
        setBluetoothState();
        setRotateState();
        setRingerState();
        setBri();
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // mContext must be set before initControls, which reads screen size through it.
        mContext = this;
        //inti global
        mAppPref = AppPref.getPref(App.getContext());
        // Order matters: initControls inflates the layout, finds the views and creates
        // audioManager; the event and touch setup then attach listeners to those views, and
        // initDatas needs grAppTool, lvMusic and audioManager to already exist.
        initControls();
        initEvents();
        initTouchs();
        initDatas();
       // Records in the shared preferences that the control overlay is running.
       mAppPref.putBoolean(Constand.STATUS_CONTROL,true);
        // The panel height is applied after a short delay rather than here; panelHeightTask
        // retries itself if applying it throws.
        handlerPanel.postDelayed(panelHeightTask, someWaitInterval);
    }

    /**
     * Builds the adapters, animations, receivers, the rotation observer and the player listener,
     * and collects the calculator packages.
     */
    private void initDatas() {
        handler = new Handler();
        isMoveBri = false ;
        isShowPlayList = false;
        isAnimation = false;
        // tool
        appAdapter = new AppControlToolAdapter(this,mAppPref.getAppControls());
        appAdapter.setOnClick(new AppControlToolAdapter.OnClick() {
            @Override
            public void onClickItem(final int pos) {
                // The panel collapses first and the chosen app is launched 300 ms later, so the
                // overlay has shrunk back to the strip before the app comes up.
                slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                final String pack = appAdapter.getItem(pos);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // pos is the position captured at click time; if the package is gone, the
                        // entry at that position is dropped from the list returned by getAppList
                        // and from the preferences, then the grid is refreshed.
                        if (mAppPref.checkAppInstalled(pack)){
                            Intent launchIntent = App.getContext().getPackageManager().getLaunchIntentForPackage(pack);
                            App.getContext().startActivity(launchIntent);
                        }else {
                            mAppPref.getAppList().remove(pos);
                            mAppPref.remove(pos);
                            appAdapter.notifyDataSetChanged();
                        }
                    }
                },300);
            }
        });
        grAppTool.setAdapter(appAdapter);
        // musices
        MusicAdapter adapter = new MusicAdapter(App.getContext(),SongManager.getInstance().getArrayList());
        adapter.setOnClickItem(new MusicAdapter.OnClickItem() {
            @Override
            public void onClick(int pos) {
                musicPlayer.stop();
                musicPlayer.setup(pos);
                musicPlayer.play();
            }
        });
        lvMusic.setAdapter(adapter);
        // animBig and animSmall give the press feedback; the two alpha animations are separate
        // instances of the same resource so that each can carry its own end listener.
        animBig = AnimationUtils.loadAnimation(getBaseContext(), R.anim.anim_scale_big);
        animSmall = AnimationUtils.loadAnimation(getBaseContext(), R.anim.anim_scale_small_clone);
        animAlphaPlay = AnimationUtils.loadAnimation(getBaseContext(),R.anim.anim_alpha_clone);
        animAlphaList = AnimationUtils.loadAnimation(getBaseContext(),R.anim.anim_alpha_clone);
        //lis animation
        animAlphaPlay.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isAnimation = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isAnimation = false;
                layoutPlay.setVisibility(View.GONE);
                lvMusic.setVisibility(View.VISIBLE);
                lvMusic.startAnimation(AnimationUtils.loadAnimation(App.getContext(),R.anim.anim_alpha_100_clone));
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // The reverse swap: the song list fades out, then the player controls are shown and faded
        // in.
        animAlphaList.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isAnimation = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isAnimation = false;
                lvMusic.setVisibility(View.GONE);
                layoutPlay.setVisibility(View.VISIBLE);
                layoutPlay.startAnimation(AnimationUtils.loadAnimation(App.getContext(),R.anim.anim_alpha_100_clone));
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Each receiver restyles one group of tiles when the system broadcasts a change; all of
        // them are unregistered in onDestroy.
        airPlaneReceiver = new AirPlaneReceiver();
        registerReceiver(airPlaneReceiver, new IntentFilter(Intent.ACTION_AIRPLANE_MODE_CHANGED));
        IntentFilter localIntentFilter = new IntentFilter();
        localIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        localIntentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        localIntentFilter.addAction(WifiManager.RSSI_CHANGED_ACTION);
        wifiReciver = new WifiReciver();
        registerReceiver(wifiReciver, localIntentFilter);
        IntentFilter filterBluetooth = new IntentFilter();
        filterBluetooth.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filterBluetooth.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
        filterBluetooth.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        filterBluetooth.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        bluetoothReceiver = new BluetoothReceiver();
        registerReceiver(bluetoothReceiver, filterBluetooth);
        // The observer watches ACCELEROMETER_ROTATION and its descendants, so the rotation tile is
        // restyled for changes made by the tile or by any other app.
        contentObserver = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                setRotateState();
            }
        };
        getContentResolver().registerContentObserver(
                Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), true,
                contentObserver);
        IntentFilter  filter = new IntentFilter(AudioManager.RINGER_MODE_CHANGED_ACTION);
        ringerReceiver =  new RingerReceiver();
        registerReceiver(ringerReceiver,filter);
        // App-defined broadcast that shrinks the overlay window to zero height or restores the
        // strip height; see StatusReceiver.
        IntentFilter filterStatus = new IntentFilter();
        filterStatus.addAction(Constand.CONTROL_LISTENER);
        statusReceiver = new StatusReceiver();
        registerReceiver(statusReceiver, filterStatus);
        // App-defined broadcast sent when the shortcut list changes; AppToolReceiver only
        // refreshes the grid.
        IntentFilter filterApp = new IntentFilter();
        filterApp.addAction(Constand.CHANGE_APP_LISTENER);
        appToolReceiver = new AppToolReceiver();
        registerReceiver(appToolReceiver, filterApp);
        // Seeds lastRing with the current mode, so the first tile click forms a valid step for
        // RingerReceiver.
        lastRing = audioManager.getRingerMode();
        // The player is a shared singleton; its callbacks update both the compact and the detail
        // player views.
        musicPlayer = MusicPlayer.getInstance();
        musicPlayer.setSonglistener(new MusicPlayer.Songlistener() {
            @Override
            public void setupSong(int pos) {
                // The ticker is posted only when the player is not already playing.
                if (musicPlayer.getState() != MusicPlayer.PLAYER_PLAY)
                    handler.postDelayed(updateTimeTask, 100);
                // Titles are cut to 22 characters and singers to 25 (plus "...") for the detail
                // view, then cut again to 12 and 15 for the compact tile; a 30-character title
                // becomes 22 + "..." = 25 characters in the detail, then 12 + "..." = 15
                // characters on the tile.
                Song song = musicPlayer.getSongInfos().get(pos);
                String singger = song.getSinger().trim();
                String nameSong = song.getTitle().trim();
                if (nameSong.length() > 22){
                    nameSong = nameSong.substring(0,22);
                    nameSong += "...";
                }
                if (singger.length() > 25 ){
                    singger = singger.substring(0,25);
                    singger += "...";
                }
                txtSingerDetail.setText(singger);
                txtNameSongDetail.setText(nameSong);
                if (nameSong.length() > 12){
                    nameSong = nameSong.substring(0,12);
                    nameSong += "...";
                }
                if (singger.length() > 15 ){
                    singger = singger.substring(0,15);
                    singger += "...";
                }
                txtSinger.setText(singger);
                txtNameSong.setText(nameSong);
                imagePlay.setImageResource(R.drawable.ic_pause_clone);
                imagePlayDetail.setImageResource(R.drawable.ic_pause_clone);
                // Both play buttons switch to the pause icon as soon as a song is set up.
                txtDuration.setText(Convert.convertTime(song.getDuration()));
            }

            @Override
            public void pauseSong() {
                // On pause both play buttons show the play icon and the progress ticker stops.
                imagePlay.setImageResource(R.drawable.play_clone);
                imagePlayDetail.setImageResource(R.drawable.play_clone);
                handler.removeCallbacks(updateTimeTask);
            }
        });
        // Built once at creation, so a calculator installed later is not found until the service
        // is created again.
        items = new ArrayList<>();
        pm = getPackageManager();
        // Flag 0 asks only for basic package info, which is enough for the package name and label.
        List<PackageInfo> packs = pm.getInstalledPackages(0);
        for (PackageInfo pi : packs) {
            if (pi.packageName.toLowerCase().contains("calcul")) {
                HashMap<String,Object> map = new HashMap<>();
                map.put("appName",pi.applicationInfo.loadLabel(pm));
                map.put("packageName",pi.packageName);
                items.add(map);
            }
        }
    }
    /**
     * Inflates the layout, chooses the window params, adds the overlay and the probe window, and
     * seeds the brightness and volume sliders from the system settings.
     */
    private void initControls() {
        audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
        maxvolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // inti layout
        view = LayoutInflater.from(getBaseContext()).inflate(R.layout.layout_control_main, null);
        grAppTool = (GridView)view.findViewById(R.id.gridView1);
        layoutPlay = (LinearLayout)view.findViewById(R.id.layout_play_music);
        imageSetting = (ImageView)view.findViewById(R.id.image_setting);
        lvMusic = (ListView)view.findViewById(R.id.lv_music);
        layoutAll = (RelativeLayout) view.findViewById(R.id.layout_control_all);
        widthtScreen = mContext.getResources().getDisplayMetrics().widthPixels;
        heightScreen = mContext.getResources().getDisplayMetrics().heightPixels;
        windowManager = (WindowManager)getSystemService(WINDOW_SERVICE);
        // With soft keys the strip gets a fixed height of 60 px; otherwise the window wraps its
        // content and heightPanel stays 40 for later restores. Both variants use TYPE_SYSTEM_ERROR
        // to draw above other apps, FLAG_NOT_TOUCH_MODAL so touches outside the window reach the
        // apps behind, and FLAG_NOT_FOCUSABLE so key input is not taken.
        if (Utility.hasSoftKeys(getBaseContext(),windowManager)){
            heightPanel = 60;
            params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                    heightPanel,
                    WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                    WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                            | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                            | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                            | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
            params.gravity = Gravity.BOTTOM;
        }else {
            params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                    WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                            | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                            | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                            | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
            params.gravity = Gravity.BOTTOM;
        }
        // The overlay is added before the probe window, and both through the same windowManager
        // that every later update and removal uses.
        windowManager.addView(view, params);
        addViewCheckScreen();
        // init layout slide panel
        slidingUpPanelLayout = (SlidingUpPanelLayout) view.findViewById(R.id.sliding_layout);
        seeBarCustomBrightness = (SeeBarCustomBrightness) view.findViewById(R.id.see_bar_bir);
        seeBarCustomBrightnessDetail = (SeeBarCustom)view.findViewById(R.id.sb_brightness_detail);
        seeBarCustomVolumeDetail = (SeeBarCustom)view.findViewById(R.id.sb_volume_detail);
        seeBarCustomVolume = (SeeBarCustomVolume) view.findViewById(R.id.see_bar_volume);
        sbVolume = (SeekBar)view.findViewById(R.id.sb_volume);
        // progress seebar bir
        try {
            // Brightness 0 to 255 becomes a percentage, e.g. 204 gives 80; the detail bar is given
            // the complement, 20.
            int brightness = android.provider.Settings.System.getInt(
                    getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS);
            seeBarCustomBrightness.setProgress((int) (brightness / 255f * 100));
            seeBarCustomBrightnessDetail.setProgress(100 - (int) (brightness / 255f * 100));
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        // progress seebar volume
        int volume = (int) ((float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / maxvolume * 100);
        seeBarCustomVolume.setProgress(volume);
        seeBarCustomVolumeDetail.setProgress(100 - volume);
        sbVolume.setProgress(volume);
        sbVolume.setMax(100);
        imgSlide = (ImageView) view.findViewById(R.id.imgSlide);

        imageAir = (ImageView) view.findViewById(R.id.image_air);
        imageBluetooth = (ImageView) view.findViewById(R.id.image_blu);
        imageData = (ImageView) view.findViewById(R.id.image_data);
        imageWifi = (ImageView) view.findViewById(R.id.image_wifi);
        imageRotate = (ImageView) view.findViewById(R.id.image_rotate);
        imageBgRotate = (ImageView) view.findViewById(R.id.image_bg_rotate);
        imageVolume = (ImageView) view.findViewById(R.id.image_volume);
        layoutAuto = (LinearLayout) view.findViewById(R.id.layout_auto);
        layoutRotate = (RelativeLayout) view.findViewById(R.id.layout_rotate);
        imageFlash = (ImageView) view.findViewById(R.id.image_flash);
        imageCal = (ImageView) view.findViewById(R.id.image_cal);
        imageCamera = (ImageView) view.findViewById(R.id.image_camera);
        imageTime = (ImageView) view.findViewById(R.id.image_time);
        imageAuto = (ImageView)view.findViewById(R.id.image_auto);
        txtAuto = (TextViewCustomMedium)view.findViewById(R.id.txt_auto);
        imagePre = (ImageView) view.findViewById(R.id.im_pre);
        imagePlay = (ImageView) view.findViewById(R.id.im_play);
        imageNext = (ImageView) view.findViewById(R.id.im_next);
        imagePreDetail = (ImageView) view.findViewById(R.id.im_pre_detail);
        imagePlayDetail = (ImageView) view.findViewById(R.id.im_play_detail);
        imageNextDetail = (ImageView) view.findViewById(R.id.im_next_detail);
        txtRunTime = (TextView) view.findViewById(R.id.txt_time_now);
        txtDuration = (TextView)view.findViewById(R.id.txt_duration);
        sbMusic = (SeekBar) view.findViewById(R.id.sb_mưsic);
        txtNameSong = (TextViewCustomRegular) view.findViewById(R.id.tv_name_song);
        txtNameSongDetail = (TextView)view.findViewById(R.id.txt_name_song);
        txtSinger = (TextViewCustomRegular) view.findViewById(R.id.tv_singer_song);
        txtSingerDetail = (TextView)view.findViewById(R.id.txt_singer_song);
        layoutTool = (RelativeLayout) view.findViewById(R.id.layout_control1);
        layoutMusic = (LinearLayout) view.findViewById(R.id.layout_music);
        imageBg = (ImageView)view.findViewById(R.id.image_bg);
        imageBg1 = (ImageView)view.findViewById(R.id.image_bg1);
        // The blurred backdrop stays hidden while collapsed and is shown when the panel starts
        // dragging open.
        imageBg.setVisibility(View.INVISIBLE);
        // Container for the three detail views, shown and hidden by the circular reveal.
        viewReveal = view.findViewById(R.id.ll_reveal);
        // Touching the backdrop shrinks the window back to the strip and collapses the panel. It
        // returns true, so the panel does not take the same press and settle back open.
        view.findViewById(R.id.image_all).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                imageBg.setVisibility(View.INVISIBLE);
                params.height = heightPanel;
                windowManager.updateViewLayout(view, params);
                RelativeLayout.LayoutParams paramsClose =
                        new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                slidingUpPanelLayout.setLayoutParams(paramsClose);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        imgSlide.setVisibility(View.VISIBLE);
                    }
                },400);
                slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                return true;
            }
        });

    }
    /**
     * Wires the panel's state changes, the four custom sliders, the two standard seek bars, and
     * the click and long-click targets.
     */
    private void initEvents() {
        slidingUpPanelLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {

            }

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
                    // Each time the panel leaves COLLAPSED the wallpaper is blurred again, so a
                    // changed wallpaper shows up on the next opening.
                    if (previousState == SlidingUpPanelLayout.PanelState.COLLAPSED){
                        BlurTask blurTask = new BlurTask();
                        blurTask.execute();
                    }
                // On DRAGGING the window grows to the full screen height so the panel has room to
                // open; on COLLAPSED it shrinks back to the strip height.
                if (newState == SlidingUpPanelLayout.PanelState.DRAGGING) {
                    params.height = heightScreen;
                    windowManager.updateViewLayout(view, params);
                    RelativeLayout.LayoutParams paramsOpen =
                            new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                                    RelativeLayout.LayoutParams.MATCH_PARENT);
                    slidingUpPanelLayout.setLayoutParams(paramsOpen);
                    imageBg.setVisibility(View.VISIBLE);
                    imgSlide.setVisibility(View.GONE);
                } else if (newState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                    imageBg.setVisibility(View.INVISIBLE);
                    params.height = heightPanel;
                    windowManager.updateViewLayout(view, params);
                    RelativeLayout.LayoutParams paramsClose =
                            new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    slidingUpPanelLayout.setLayoutParams(paramsClose);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            imgSlide.setVisibility(View.VISIBLE);
                        }
                    },400);
                }
            }
        });
        seeBarCustomBrightness.setOnTouchViewSeekBar(new SeeBarCustomBrightness.EventTouchListener() {
            @Override
            public void onDownProgress(SeeBarCustomBrightness seeBarCustomBrightness) {
                // Panel dragging is turned off while the slider is held, so a vertical drag on the
                // slider moves only the slider; onUpProgress turns it back on.
                slidingUpPanelLayout.setTouchEnabled(false);
            }

            @Override
            public void onMoveProgress(SeeBarCustomBrightness seeBarCustomBrightness, int progress) {
                isMoveBri = true;
                // Percentage back to 0 to 255 with integer division, e.g. 50 gives 12750 / 100 =
                // 127; written straight to the system setting.
                Settings.System.putInt(getContentResolver(),
                        Settings.System.SCREEN_BRIGHTNESS, (progress * 255) / 100);
                seeBarCustomBrightnessDetail.setProgress(100 - progress);
            }

            @Override
            public void onUpProgress(SeeBarCustomBrightness seeBarCustomBrightness) {
                isMoveBri = false;
                // Clears any press-scale animation left on the tiles by the touch that began on
                // the slider.
                layoutTool.clearAnimation();
                layoutMusic.clearAnimation();
                layoutRotate.clearAnimation();
                imageVolume.clearAnimation();
                layoutAuto.clearAnimation();
                slidingUpPanelLayout.setTouchEnabled(true);
            }

            @Override
            public void onLongClick(final int xLong, final int yLong) {
                // Only the brightness detail is made visible; after THREED_TOUCH ms it vibrates
                // and reveals, centred on the press point moved into panel coordinates by adding
                // the slider's position and layoutAll's vertical offset. Below Lollipop nothing is
                // revealed.
                view.findViewById(R.id.layout_music_detail).setVisibility(View.GONE);
                view.findViewById(R.id.layout_brightness_detail).setVisibility(View.VISIBLE);
                view.findViewById(R.id.layout_volume_detail).setVisibility(View.GONE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            VibratorMethor.runVibrate(getBaseContext());
                            openReavel(xLong + seeBarCustomBrightness.getX(), yLong + seeBarCustomBrightness.getY()+layoutAll.getY());
                        }
                    }, THREED_TOUCH);
                }
            }
        });
        seeBarCustomBrightnessDetail.setOnTouchViewSeekBar(new SeeBarCustom.EventTouchListener() {
            @Override
            public void onDownProgress(SeeBarCustom seeBarCustomBrightness) {
                slidingUpPanelLayout.setTouchEnabled(false);
            }

            @Override
            public void onMoveProgress(SeeBarCustom seeBarCustomBrightness1, int progress) {
                // Skipped while the main slider is being moved; otherwise the detail slider writes
                // brightness and passes the same progress to the main slider.
                if (!isMoveBri) {
                    Settings.System.putInt(getContentResolver(),
                            Settings.System.SCREEN_BRIGHTNESS, (progress * 255) / 100);
                    seeBarCustomBrightness.setProgress(progress);
                }
            }

            @Override
            public void onUpProgress(SeeBarCustom seeBarCustomBrightness) {
                slidingUpPanelLayout.setTouchEnabled(true);
            }
        });
        seeBarCustomVolume.setOnTouchViewSeekBar(new SeeBarCustomVolume.EventTouchListener() {
            @Override
            public void onDownProgress(SeeBarCustomVolume seeBarCustom) {
                // Same touch rule as the brightness slider: the panel is locked for the length of
                // the drag.
                slidingUpPanelLayout.setTouchEnabled(false);
            }

            @Override
            public void onMoveProgress(SeeBarCustomVolume seeBarCustom, int progress) {
                // A percentage is turned back into the nearest volume index, e.g. 46 with a maximum
                // of 15 gives 7. Flag 0 means no system volume UI is shown.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, Math.round(maxvolume * progress / 100f), 0);
            }

            @Override
            public void onUpProgress(SeeBarCustomVolume seeBarCustom) {
                layoutTool.clearAnimation();
                layoutMusic.clearAnimation();
                layoutRotate.clearAnimation();
                imageVolume.clearAnimation();
                layoutAuto.clearAnimation();
                slidingUpPanelLayout.setTouchEnabled(true);
            }

            @Override
            public void onLongClick(final int xLong, final int yLong) {
                view.findViewById(R.id.layout_music_detail).setVisibility(View.GONE);
                view.findViewById(R.id.layout_brightness_detail).setVisibility(View.GONE);
                view.findViewById(R.id.layout_volume_detail).setVisibility(View.VISIBLE);
                // The detail slider is refreshed from the stream volume before the reveal, so it
                // reflects changes made with the hardware keys.
                int volume = (int)(((float)audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)/maxvolume)*100);
                seeBarCustomVolumeDetail.setProgress(100-volume);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            VibratorMethor.runVibrate(getBaseContext());
                            openReavel(xLong + seeBarCustomVolume.getX(), yLong + seeBarCustomVolume.getY()+layoutAll.getY());
                        }
                    }, THREED_TOUCH);
                }
            }
        });
        seeBarCustomVolumeDetail.setOnTouchViewSeekBar(new SeeBarCustom.EventTouchListener() {
            @Override
            public void onDownProgress(SeeBarCustom seeBarCustomBrightness) {
                slidingUpPanelLayout.setTouchEnabled(false);
            }

            @Override
            public void onMoveProgress(SeeBarCustom seeBarCustomBrightness, int progress) {
                // Same percentage-to-index conversion as the main volume slider.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, Math.round(maxvolume * progress / 100f), 0);
            }

            @Override
            public void onUpProgress(SeeBarCustom seeBarCustomBrightness) {
                slidingUpPanelLayout.setTouchEnabled(true);
            }
        });
        sbVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only the user's moves set the volume; the bar is set from it elsewhere.
                if (fromUser) {
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, Math.round(maxvolume * progress / 100f), 0);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        sbMusic.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // The ticker is stopped while the thumb is held, so it cannot move the thumb out
                // from under the finger.
                handler.removeCallbacks(updateTimeTask);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // A seek is applied and the ticker resumed only while playing. In any other state
                // the drop changes nothing and the ticker stays stopped.
                if (musicPlayer.getState() == MusicPlayer.PLAYER_PLAY) {
                    int totalDuration = musicPlayer.getMediaPlayer().getDuration();
                    // The dropped progress is converted to a position in milliseconds against the
                    // current track's duration before seeking.
                    int currentDuration = Convert.progressToTimer(seekBar.getProgress(), totalDuration);
                    MusicPlayer.getInstance().getMediaPlayer().seekTo(currentDuration);
                    handler.postDelayed(updateTimeTask, 100);
                }
            }
        });
        // Every tile click goes to onClick; the touch listeners set in initTouchs only animate and
        // return false, so these clicks still fire.
        imageAir.setOnClickListener(this);
        imageWifi.setOnClickListener(this);
        imageData.setOnClickListener(this);
        imageBluetooth.setOnClickListener(this);
        layoutRotate.setOnClickListener(this);
        imageVolume.setOnClickListener(this);
        layoutAuto.setOnClickListener(this);
        imageTime.setOnClickListener(this);
        imageBluetooth.setOnClickListener(this);
        imageCamera.setOnClickListener(this);
        imageCal.setOnClickListener(this);
        imageFlash.setOnClickListener(this);
        imageNext.setOnClickListener(this);
        imagePlay.setOnClickListener(this);
        imagePre.setOnClickListener(this);
        imageNextDetail.setOnClickListener(this);
        imagePlayDetail.setOnClickListener(this);
        imagePreDetail.setOnClickListener(this);
        imageSetting.setOnClickListener(this);
        layoutMusic.setOnClickListener(this);
        layoutTool.setOnClickListener(this);
        // Long presses on Wi-Fi and Bluetooth go to onLongClick, which opens their settings
        // screens instead of toggling.
        imageBluetooth.setOnLongClickListener(this);
        imageWifi.setOnLongClickListener(this);
        // Shows the music detail, resyncs sbVolume to the stream, and reveals from the last touch
        // point recorded by onTouch. Returning false leaves the press unconsumed, and onClick has
        // no case for layout_music, so nothing else happens on release.
        layoutMusic.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                view.findViewById(R.id.layout_music_detail).setVisibility(View.VISIBLE);
                view.findViewById(R.id.layout_brightness_detail).setVisibility(View.GONE);
                view.findViewById(R.id.layout_volume_detail).setVisibility(View.GONE);
                int volume =(int)(((float)audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)/maxvolume)*100);
                sbVolume.setProgress(volume);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            VibratorMethor.runVibrate(getBaseContext());
                            openReavel(x + layoutMusic.getX(), y + layoutAll.getY());
                        }
                    }, THREED_TOUCH);
                }
                return false;
            }
        });
        viewReveal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the reveal closes after the volume or music detail (the brightness detail
                // is GONE), the main volume bar is resynced to the stream volume first.
                if (view.findViewById(R.id.layout_brightness_detail).getVisibility() == View.GONE){
                    int volume =(int)(((float)audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)/maxvolume)*100);
                    seeBarCustomVolume.setProgress(volume);
                }
                closeReavel();
            }
        });
        // The empty listener makes the music detail consume its own taps.
        view.findViewById(R.id.layout_music_detail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }
    @SuppressLint("ClickableViewAccessibility")
    private void initTouchs() {
        // Each of these touch listeners only runs a press animation and returns false, so normal
        // click and long-click handling still follows.
        layoutMusic.setOnTouchListener(this);
        layoutTool.setOnTouchListener(this);
        layoutAuto.setOnTouchListener(this);
        imageAir.setOnTouchListener(this);
        imageData.setOnTouchListener(this);
        imageBluetooth.setOnTouchListener(this);
        imageWifi.setOnTouchListener(this);
        layoutRotate.setOnTouchListener(this);
        imagePre.setOnTouchListener(this);
        imageNext.setOnTouchListener(this);
        imagePlay.setOnTouchListener(this);
        imageVolume.setOnTouchListener(this);
        // Panel dragging is turned off while a finger is down on the list and on again on lift, so
        // the list can scroll; returning false keeps the list's own scrolling.
        lvMusic.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction()== MotionEvent.ACTION_DOWN){
                    slidingUpPanelLayout.setTouchEnabled(false);
                }
                if (event.getAction()== MotionEvent.ACTION_UP){
                    slidingUpPanelLayout.setTouchEnabled(true);
                }
                return false;
            }
        });
    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Routes each touched view to the press animation of the tile group it belongs to; the
        // play, previous and next buttons animate the whole music tile.
        switch (v.getId()) {
            case R.id.image_air:
                animTool(event);
                break;
            case R.id.image_data:
                animTool(event);
                break;
            case R.id.image_wifi:
                animTool(event);
                break;
            case R.id.image_blu:
                animTool(event);
                break;
            case R.id.layout_music:
                // Coordinates are relative to layoutMusic and are stored before the animation for
                // use by the music tile's long press.
                x = event.getX();
                y =  event.getY();
                animMusic(event);
                break;
            case R.id.im_pre:
                animMusic(event);
                break;
            case R.id.im_play:
                animMusic(event);
                break;
            case R.id.im_next:
                animMusic(event);
                break;
            case R.id.layout_rotate:
                animRotate(event);
                break;
            case R.id.image_volume:
                animVolume(event);
                break;
            case R.id.layout_auto:
                animAuto(event);
                break;
            case R.id.layout_control1:
                animTool(event);
                break;
            default:
                break;
        }
        return false;
    }
    /**
     * The final radius is the diagonal of viewReveal, the farthest any corner can be from a point
     * inside it, so the circle always ends up covering the whole view; e.g. 1080 by 1920 gives
     * about 2203.
     */
    private void openReavel(float cx,float cy) {
        xOpen = cx;
        yOpen = cy;
        float finalRadius = hypo(viewReveal.getWidth(), viewReveal.getHeight());
        SupportAnimator animator =
                ViewAnimationUtils.createCircularReveal(viewReveal, (int)cx, (int) cy, 0, finalRadius);
        animator.addListener(new SupportAnimator.AnimatorListener() {
            @Override
            public void onAnimationStart() {
                // The view is made visible only when the circle starts, since closeReavel leaves
                // it INVISIBLE.
                viewReveal.setVisibility(View.VISIBLE);
            }
            @Override
            public void onAnimationEnd() {
            }

            @Override
            public void onAnimationCancel() {

            }

            @Override
            public void onAnimationRepeat() {

            }
        });
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(600);
        animator.start();
    }
    private void closeReavel() {
        // Runs the reveal backwards from the full diagonal to zero around the stored centre over
        // 800 ms, and hides the view only when the circle has vanished.
        float endRadius = hypo(viewReveal.getWidth(), viewReveal.getHeight());
        SupportAnimator anim =
                ViewAnimationUtils.createCircularReveal(viewReveal, (int)xOpen, (int) yOpen, endRadius, 0);
        anim.addListener(new SupportAnimator.AnimatorListener() {
            @Override
            public void onAnimationStart() {
            }

            @Override
            public void onAnimationEnd() {
                viewReveal.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel() {

            }

            @Override
            public void onAnimationRepeat() {

            }
        });
        anim.setDuration(800);
        anim.start();
    }
    /**
     * Length of the diagonal of a width by height rectangle, e.g. 3 by 4 gives 5.
     */
    static float hypo(int width, int height) {
        return (float) Math.sqrt(Math.pow(width, 2) + Math.pow(height, 2));
    }
    /**
     * Scales the tile up on press and back on release, clearing the other tiles' animations on
     * release; animMusic, animRotate, animAuto and animVolume follow the same pattern for their
     * own tile.
     */
    private void animTool(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            layoutTool.startAnimation(animBig);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            layoutTool.startAnimation(animSmall);
            layoutMusic.clearAnimation();
            layoutRotate.clearAnimation();
            layoutAuto.clearAnimation();
            imageVolume.clearAnimation();
        }
    }
    private void animMusic(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            layoutMusic.startAnimation(animBig);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            layoutMusic.startAnimation(animSmall);
            layoutTool.clearAnimation();
            layoutRotate.clearAnimation();
            layoutAuto.clearAnimation();
            imageVolume.clearAnimation();
        }
    }
    private void animRotate(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            layoutRotate.startAnimation(animBig);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            layoutRotate.startAnimation(animSmall);
            layoutTool.clearAnimation();
            layoutMusic.clearAnimation();
            layoutAuto.clearAnimation();
            imageVolume.clearAnimation();
        }
    }
    private void animAuto(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            layoutAuto.startAnimation(animBig);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            layoutAuto.startAnimation(animSmall);
            layoutTool.clearAnimation();
            layoutMusic.clearAnimation();
            layoutRotate.clearAnimation();
            imageVolume.clearAnimation();
        }
    }
    private void animVolume(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            imageVolume.startAnimation(animBig);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            imageVolume.startAnimation(animSmall);
            layoutAuto.clearAnimation();
            layoutTool.clearAnimation();
            layoutMusic.clearAnimation();
            layoutRotate.clearAnimation();
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_air:
                // After 500 ms the panel collapses and the airplane mode settings screen opens;
                // the extras ask Settings to show that fragment without headers, and the tile icon
                // changes only via AirPlaneReceiver.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                        Intent i = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
                        i.putExtra(":android:show_fragment", "com.android.settings.AirplaneModeSettings");
                        i.putExtra(":android:no_headers", true);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(i);
                    }
                }, 500);
                break;
            case R.id.image_data:
                // Opens the data usage screen by explicit class name in the system Settings
                // package after 500 ms, collapsing the panel first.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                        Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                        intent.setClassName("com.android.settings",
                                "com.android.settings.Settings$DataUsageSummaryActivity");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                }, 500);
                break;
            case R.id.image_wifi:
                // Wi-Fi is toggled directly; the icon is updated later by WifiReciver, not here.
                WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                if (wifiManager.isWifiEnabled()) {
                    wifiManager.setWifiEnabled(false);
                } else {
                    wifiManager.setWifiEnabled(true);
                }
                break;
            case R.id.image_blu:
                // Bluetooth is toggled directly; BluetoothReceiver restyles the icon on the
                // state-change broadcast.
                BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                if (!mBluetoothAdapter.isEnabled()) {
                    mBluetoothAdapter.enable();
                } else {
                    mBluetoothAdapter.disable();
                }
                break;
            case R.id.im_pre:
                musicPlayer.previousSong();
                break;
            case R.id.im_play:
                // An idle player prepares the current position and plays, a playing one pauses and
                // a paused one resumes. The detail play button below uses the same rule.
                if (musicPlayer.getState() == MusicPlayer.PLAYER_IDLE) {
                    musicPlayer.setup(musicPlayer.getPosition());
                    musicPlayer.play();
                } else if (musicPlayer.getState() == MusicPlayer.PLAYER_PLAY) {
                    musicPlayer.pause();
                } else if (musicPlayer.getState() == MusicPlayer.PLAYER_PAUSE) {
                    musicPlayer.resume();
                }
                break;
            case R.id.im_next:
                musicPlayer.nextSong();
                break;
            case R.id.layout_rotate:
                try {
                    // Flips 0 to 1 or 1 to 0; any other stored value is left as is, and the
                    // contentObserver restyles the tile.
                    int result = android.provider.Settings.System.getInt(
                            getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
                    if (result == 0) {
                        android.provider.Settings.System
                                .putInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
                    }
                    if (result == 1) {
                        android.provider.Settings.System
                                .putInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
                    }
                } catch (android.provider.Settings.SettingNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.image_volume:
                // Advances the cycle silent to vibrate to normal to silent and stores the target
                // in newRing; e.g. from normal newRing becomes silent, which RingerReceiver
                // accepts as a step from lastRing normal.
                final int ringerMode = audioManager.getRingerMode();
                switch(ringerMode) {
                    case AudioManager.RINGER_MODE_SILENT:
                        newRing = AudioManager.RINGER_MODE_VIBRATE;
                        break;
                    case AudioManager.RINGER_MODE_VIBRATE:
                        newRing = AudioManager.RINGER_MODE_NORMAL;
                        break;
                    case AudioManager.RINGER_MODE_NORMAL:
                        newRing = AudioManager.RINGER_MODE_SILENT;
                        break;
                }
                audioManager.setRingerMode(newRing);
                break;
            case R.id.layout_auto:
                try {
                    int mode = Settings.System.getInt(getContentResolver(),
                            Settings.System.SCREEN_BRIGHTNESS_MODE);
                    // The tile is restyled here directly, because no observer watches this
                    // setting.
                    if (mode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
                        Settings.System.putInt(getContentResolver(),
                                Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                        imageAuto.setImageResource(R.drawable.ic_sun_w_clone);
                        layoutAuto.setBackgroundResource(R.drawable.bg_black_clone);
                        txtAuto.setTextColor(Color.WHITE);
                    }
                    if (mode == Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL) {
                        Settings.System.putInt(getContentResolver(),
                                Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
                        imageAuto.setImageResource(R.drawable.ic_sun_b_clone);
                        layoutAuto.setBackgroundResource(R.drawable.bg_white_clone);
                        txtAuto.setTextColor(Color.parseColor("#777777"));
                    }
                } catch (Settings.SettingNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.image_flash:
                // The camera is opened before the flash check; any exception from toggling is
                // swallowed, and since isFlashOn is assigned only after startFlashLight returns,
                // it stays unchanged on failure.
                getCamera();
                if (!checkFlashSupport(getBaseContext())) {
                    Toast.makeText(getBaseContext(), "no flash!", Toast.LENGTH_SHORT).show();
                }
                else {
                    try {
                        if (isFlashOn) {
                            startFlashLight(false);
                            isFlashOn = false;
                        }
                        else{
                            startFlashLight(true);
                            isFlashOn = true;
                        }
                    } catch (Exception e) {
                    }
                }
                break;
            case R.id.image_cal:
                // Launches the first calculator found at creation after 300 ms; with no
                // calculator, or no launch intent for it, the tap only collapses the panel.
                slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (items.size()>=1){
                            String packageName = (String)items.get(0).get("packageName");
                            Intent i = pm.getLaunchIntentForPackage(packageName);
                            if (i != null) {
                                startActivity(i);
                            }
                        }
                    }
                },300);
                break;
            case R.id.image_time:
                slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Uses the static helper with the base context; FLAG_ACTIVITY_NEW_TASK
                        // inside it is needed to start an activity from a non-activity context.
                        showSettingScreen(getBaseContext(), AlarmClock.ACTION_SET_ALARM);
                    }
                },100);
                break;
            case R.id.image_camera:
                slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The torch's camera is released before the capture screen opens, so that
                        // app can open the camera; the next torch tap reopens it through
                        // getCamera.
                        if (camera != null) {
                            camera.release();
                            camera = null;
                        }
                        showSettingScreen(ControlService.this,MediaStore.ACTION_IMAGE_CAPTURE);
                    }
                },300);
                break;
            case R.id.image_setting:
                // Swaps between the player controls and the song list with a fade, ignoring taps
                // while a fade is running.
                if (!isAnimation) {
                    if (isShowPlayList) {
                        imageSetting.setImageResource(R.drawable.playlist_clone);
                        lvMusic.startAnimation(animAlphaList);
                    } else {
                        imageSetting.setImageResource(R.drawable.play_music_clone);
                        layoutPlay.startAnimation(animAlphaPlay);
                    }
                    isShowPlayList = !isShowPlayList;
                }
                break;
            case R.id.im_pre_detail:
                musicPlayer.previousSong();
                break;
            case R.id.im_play_detail:
                if (musicPlayer.getState() == MusicPlayer.PLAYER_IDLE) {
                    musicPlayer.setup(musicPlayer.getPosition());
                    musicPlayer.play();
                } else if (musicPlayer.getState() == MusicPlayer.PLAYER_PLAY) {
                    musicPlayer.pause();
                } else if (musicPlayer.getState() == MusicPlayer.PLAYER_PAUSE) {
                    musicPlayer.resume();
                }
                break;
            case R.id.im_next_detail:
                musicPlayer.nextSong();
                break;
            default:
                break;
        }
    }
    /**
     * Opens the camera only when none is held; if opening throws, camera stays null and
     * startFlashLight tries once more, this time letting the exception reach onClick's catch.
     */
    public void getCamera() {
        if (camera == null) {
            try {
                isFlashOn = false;
                camera = Camera.open();
                paramsCamera = camera.getParameters();
            } catch (RuntimeException e) {
            }
        }
    }
    /**
     * Asks the package manager whether the device declares a camera flash.
     */
    public boolean checkFlashSupport(Context context) {
        return getApplicationContext().getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }
    /**
     * Torch on sets TORCH mode, attaches a SurfaceTexture as preview target and starts the
     * preview; torch off sets mode OFF and stops the preview. The camera stays open between
     * toggles.
     */
    public void startFlashLight(boolean show) {
        if (camera == null) {
            camera = Camera.open();
        }
        Camera.Parameters p = camera.getParameters();
        if (show) {
            Log.i("info", "torch is turn on!");
            p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            camera.setParameters(p);
            try {
                camera.setPreviewTexture(new SurfaceTexture(0));
            } catch (IOException e) {
                imageFlash.setImageResource(R.drawable.flashlight_off_clone);
                imageFlash.setBackgroundResource(R.drawable.bg_black_clone);
                // The caller then leaves isFlashOn as it was.
                throw new RuntimeException(e);
            }
            imageFlash.setImageResource(R.drawable.flashlight_on_clone);
            imageFlash.setBackgroundResource(R.drawable.bg_white_clone);
            camera.startPreview();
        } else {
            Log.i("info", "torch is turn off!");
            imageFlash.setImageResource(R.drawable.flashlight_off_clone);
            imageFlash.setBackgroundResource(R.drawable.bg_black_clone);
            p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(p);
            camera.stopPreview();
        }

    }
    /**
     * Starts the activity for an action string in a new task; any exception, such as no activity
     * for the action, is swallowed so the tap does nothing.
     */
    protected static void showSettingScreen(Context context,
                                            String intentStr) {
        try {
            Intent intent = new Intent(intentStr);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {

        }
    }
    /**
     * The Wi-Fi icon follows the enabled state; the data icon is on only when an active network is
     * available and Wi-Fi is off. E.g. Wi-Fi on with a network shows data off, Wi-Fi off with a
     * mobile network shows data on, and no active network shows data off.
     */
    private void setNetWorkState() {
        WifiManager wifiManager = (WifiManager) getApplicationContext()
                .getSystemService(WIFI_SERVICE);
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        if (wifiManager.isWifiEnabled()) {
            imageWifi.setImageResource(R.drawable.wifi_on_clone);
        } else {
            imageWifi.setImageResource(R.drawable.wifi_off_clone);
        }

        if (networkInfo != null) {
            if (networkInfo.isAvailable() && !wifiManager.isWifiEnabled()) {
                imageWifi.setImageResource(R.drawable.wifi_off_clone);
                imageData.setImageResource(R.drawable.anten_on_clone);
            } else {
                imageData.setImageResource(R.drawable.anten_off_clone);
            }
        } else {
            imageData.setImageResource(R.drawable.anten_off_clone);
        }
    }
    /**
     * Icon follows whether the default Bluetooth adapter is enabled.
     */
    private void setBluetoothState() {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter
                .getDefaultAdapter();
        if (!mBluetoothAdapter.isEnabled()) {
            imageBluetooth.setImageResource(R.drawable.bluetooth_off_clone);
        } else {
            imageBluetooth.setImageResource(R.drawable.bluetooth_on_clone);
        }
    }
    private void setAirPlaneState() {
        // A missing setting counts as 0, so airplane mode is shown off.
        boolean airplane = Settings.Global.getInt(getContentResolver(),
                Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
        if (airplane) {
            imageAir.setImageResource(R.drawable.airplane_on_clone);
        } else {
            imageAir.setImageResource(R.drawable.airplane_off_clone);
        }
    }
    /**
     * Value 0 (rotation locked) gets the light background and the lock animation; 1 gets the dark
     * background and the unlock animations; any other value leaves the tile unchanged.
     */
    private void setRotateState() {
        try {
            int result = android.provider.Settings.System.getInt(
                    getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
            if (result == 0) {
                imageBgRotate.setImageResource(R.drawable.lock_on1_clone);
                imageRotate.setImageResource(R.drawable.lock_on2_clone);
                layoutRotate.setBackgroundResource(R.drawable.bg_white_clone);
                imageRotate.startAnimation(AnimationUtils.loadAnimation(
                        this, R.anim.anim_rotate_lock_clone));
                imageBgRotate
                        .startAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_rotate_lock_clone));
            }
            if (result == 1) {
                imageBgRotate.setImageResource(R.drawable.lock_off1_clone);
                imageRotate.setImageResource(R.drawable.lock_off2_clone);
                layoutRotate.setBackgroundResource(R.drawable.bg_black_clone);
                imageRotate.startAnimation(AnimationUtils.loadAnimation(
                        this, R.anim.anim_rotate_unlock_clone));
                imageBgRotate.startAnimation(AnimationUtils.loadAnimation(this,
                        R.anim.anim_rotate_bg_unlock_clone));
            }
        } catch (android.provider.Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
    }
    /**
     * Silent shows on the dark background; vibrate and normal show on the light one.
     */
    private void setRingerState() {
        int ringerMode = audioManager.getRingerMode();
        switch(ringerMode) {
            case AudioManager.RINGER_MODE_SILENT:
                imageVolume.setImageResource(R.drawable.silent_clone);
                imageVolume.setBackgroundResource(R.drawable.bg_black_clone);
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                imageVolume.setImageResource(R.drawable.vibrate_clone);
                imageVolume.setBackgroundResource(R.drawable.bg_white_clone);
                break;
            case AudioManager.RINGER_MODE_NORMAL:
                imageVolume.setImageResource(R.drawable.ring_clone);
                imageVolume.setBackgroundResource(R.drawable.bg_white_clone);
                break;
        }
    }
    /**
     * Restyles the auto-brightness tile from the current mode, matching the click handler.
     */
    private void setBri() {
        try {
            int mode = Settings.System.getInt(getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS_MODE);
            if (mode == Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL) {
                imageAuto.setImageResource(R.drawable.ic_sun_w_clone);
                layoutAuto.setBackgroundResource(R.drawable.bg_black_clone);
                txtAuto.setTextColor(Color.WHITE);
            }
            if (mode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
                imageAuto.setImageResource(R.drawable.ic_sun_b_clone);
                layoutAuto.setBackgroundResource(R.drawable.bg_white_clone);
                txtAuto.setTextColor(Color.parseColor("#777777"));
            }
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
    }
    @Override
    public boolean onLongClick(View v) {
        // Long press on Wi-Fi or Bluetooth collapses the panel and opens the matching settings
        // screen after 300 ms. Returning true keeps the click from also toggling the radio.
        switch (v.getId()) {
            case R.id.image_wifi:
                slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showSettingScreen(Settings.ACTION_WIFI_SETTINGS);
                    }
                },300);
                break;
            case R.id.image_blu:
                slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showSettingScreen(Settings.ACTION_BLUETOOTH_SETTINGS);
                    }
                },300);
                break;
            default:
                break;
        }
        return true;
    }
    /**
     * Same behaviour as the static helper, but starts the activity from the service's own context.
     */
    private void showSettingScreen(String intentStr) {
        try {
            Intent intent = new Intent(intentStr);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {

        }
    }
    @Override
    public void onDestroy() {
       // Unregisters exactly the six receivers and the observer registered in initDatas.
       unregisterReceiver(airPlaneReceiver);
       unregisterReceiver(wifiReciver);
       unregisterReceiver(bluetoothReceiver);
       unregisterReceiver(ringerReceiver);
       unregisterReceiver(statusReceiver);
       unregisterReceiver(appToolReceiver);
       getContentResolver().unregisterContentObserver(contentObserver);
       // The overlay (unless onLowMemory already removed it) and the probe are removed, the
       // pending panel-height runnable and the progress ticker are cancelled, and the shared
       // camera is released before the service goes away.
       if (view.getParent() != null) {
           windowManager.removeView(view);
       }
       windowManager.removeView(viewCheckScreen);
       handlerPanel.removeCallbacks(panelHeightTask);
       handler.removeCallbacks(updateTimeTask);
       if (camera != null) {
           camera.release();
           camera = null;
       }
        super.onDestroy();
    }
    /**
     * AirPlaneReceiver, WifiReciver and BluetoothReceiver ignore the intent's contents and re-read
     * the full state through their set method.
     */
    private class AirPlaneReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            setAirPlaneState();
        }
    }
    private class WifiReciver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            setNetWorkState();
        }
    }
    private class BluetoothReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            setBluetoothState();
        }
    }
    /**
     * A handler separate from the ticker's, so onDestroy can cancel the pending panel-height task
     * on its own.
     */
    private Handler handlerPanel = new Handler();
    /**
     * Sets the collapsed panel height to the strip height minus 10 (30 or 50) with no fade or
     * shadow; if that throws, it reposts itself after someWaitInterval ms.
     */
    private Runnable panelHeightTask = new Runnable(){
        @Override
        public void run() {
            try {
                slidingUpPanelLayout.setPanelHeight(heightPanel - 10);
                slidingUpPanelLayout.setCoveredFadeColor(Color.TRANSPARENT);
                slidingUpPanelLayout.setShadowHeight(0);
            } catch(Exception e){
                new Handler().postDelayed(this,someWaitInterval);
            }
        }
    };
    /**
     * Once a second shows the elapsed time and sets the seek bar to the played percentage, then
     * reposts itself until pauseSong, a seek-bar drag or onDestroy removes it.
     */
    private Runnable updateTimeTask = new Runnable() {
        @Override
        public void run() {
            long totalDuration = musicPlayer.getMediaPlayer().getDuration();
            long currentDuration = musicPlayer.getMediaPlayer().getCurrentPosition();
            txtRunTime.setText(Convert.milliSecondsToTimer(currentDuration));
            int progress = Convert.getProgressPercentage(currentDuration, totalDuration);
            sbMusic.setProgress(progress);
            handler.postDelayed(this, 1000);
        }
    };
    private class RingerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Restyles only when lastRing to newRing is one forward step of the tile's cycle, then
            // moves lastRing forward; a mode change whose pair does not match is not shown until
            // onStartCommand restyles every tile.
            if ((lastRing == AudioManager.RINGER_MODE_NORMAL && newRing == AudioManager.RINGER_MODE_SILENT)
                    || (lastRing == AudioManager.RINGER_MODE_SILENT && newRing == AudioManager.RINGER_MODE_VIBRATE)
                    || (lastRing == AudioManager.RINGER_MODE_VIBRATE && newRing == AudioManager.RINGER_MODE_NORMAL))
            {
                setRingerState();
                lastRing = newRing;
            }
        }
    }
    private class StatusReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Extra "OPEN" shrinks the window to zero height and "CLOSE" restores the strip; a
                // missing extra throws inside the try and the broadcast is ignored.
                if (intent.getStringExtra("HIHI").equals("OPEN")){
                    params.height = 0;
                    windowManager.updateViewLayout(view, params);
                }
                if (intent.getStringExtra("HIHI").equals("CLOSE")){
                    params.height = heightPanel;
                    windowManager.updateViewLayout(view, params);
                }
            }catch (Exception e){

            }

        }
    }

    /**
     * Loads the wallpaper on a background thread, blurs it and sets it as the backdrop of both
     * background images; any failure, such as a wallpaper that is not a BitmapDrawable, leaves the
     * result null and the bundled background is used instead.
     */
    @SuppressLint("StaticFieldLeak")
    class BlurTask extends AsyncTask<Void, Void, Drawable> {
        /**
         * Radius and scale passed to BlurImage.blur.
         */
        private int blurRadius = 3;
        private float blurScale = 0.05f;
        @Override
        protected Drawable doInBackground(Void... voids) {
            Drawable drawable = null;
            try {
                Drawable wallpaperDrawable = WallpaperManager
                        .getInstance(App.getContext()).getDrawable();
                if (null != wallpaperDrawable) {
                    Bitmap bitmap = ((BitmapDrawable) wallpaperDrawable).getBitmap();
                    if (null != bitmap) {
                        Bitmap overlay = BlurImage.blur(bitmap, blurScale, blurRadius);
                        // If the blur returns null, the unblurred wallpaper is used.
                        wallpaperDrawable = null != overlay ? new BitmapDrawable(
                                getResources(), overlay) : wallpaperDrawable;
                    }
                }
                drawable = wallpaperDrawable;
            } catch (Throwable e) {

            }
            return drawable;
        }

        @Override
        protected void onPostExecute(Drawable drawable) {
            super.onPostExecute(drawable);
            if (drawable != null) {
                imageBg.setBackground(drawable);
                imageBg1.setBackground(drawable);
            } else {
                imageBg.setBackgroundResource(R.drawable.bg_clone);
                imageBg1.setBackgroundResource(R.drawable.bg_clone);
            }
        }
    }
    /**
     * Refreshes the shortcut grid when the app-defined change broadcast arrives.
     */
    private class AppToolReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            appAdapter.notifyDataSetChanged();
        }
    }

    private LinearLayout.LayoutParams paramsLayout;
    /**
     * Set in initControls before the overlay is added; every later add, update and removal goes
     * through it.
     */
    private WindowManager windowManager;
    private View viewCheckScreen;
    // One-pixel-wide full-height probe window; its screen offset tells whether the status bar is shown
    private void addViewCheckScreen() {
        // The probe is one pixel wide, full height, pinned top-start and not focusable; it is
        // never drawn on, only measured.
        final WindowManager.LayoutParams paramsAddCheckScreen =
                new WindowManager.LayoutParams(1,
                        WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        PixelFormat.TRANSLUCENT);
        viewCheckScreen = new View(this);
        paramsAddCheckScreen.gravity = Gravity.START | Gravity.TOP;
        viewCheckScreen.setLayoutParams(paramsAddCheckScreen);
        viewCheckScreen.getViewTreeObserver()
                .addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                // A nonzero top offset shows the panel; a zero offset collapses it
                                // if needed and hides it, so the strip is gone while the probe
                                // sits at the very top of the screen.
                                if (getOffsetY(viewCheckScreen) != 0) {
                                    slidingUpPanelLayout.setVisibility(View.VISIBLE);

                                } else {
                                    if (slidingUpPanelLayout.getPanelState() != SlidingUpPanelLayout.PanelState.COLLAPSED) {
                                        slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                                    }
                                    slidingUpPanelLayout.setVisibility(View.GONE);
                                }
                            }
                        });
        windowManager.addView(viewCheckScreen, paramsAddCheckScreen);
    }

    /**
     * Returns the on-screen y coordinate of the view's top-left corner.
     */
    public int getOffsetY(View view) {
        int[] mOffset = new int[2];
        view.getLocationOnScreen(mOffset);
        return mOffset[1];
    }
    /**
     * Removes the overlay at once and stops this service, then schedules it to be started again
     * 1000 ms later, when onCreate adds a new overlay.
     * ELAPSED_REALTIME does not wake the device, so on a sleeping device the restart waits until
     * it wakes. FLAG_ONE_SHOT with request code 1 makes the pending intent usable once.
     */
    private void giaiPhongView() {
        try {
            windowManager.removeViewImmediate(view);
        } catch (Throwable e) {
        }
        stopSelf();
        Intent intent = new Intent(getApplicationContext(), getClass());
        intent.setPackage(getPackageName());
        ((AlarmManager) getApplicationContext().getSystemService(
                Context.ALARM_SERVICE)).set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 1000, PendingIntent
                .getService(getApplicationContext(), 1, intent, PendingIntent.FLAG_ONE_SHOT));
    }

    /**
     * Under memory pressure the overlay is torn down and the service restarts itself about a
     * second later.
     */
    @Override
    public void onLowMemory() {
        giaiPhongView();
    }
}
