/*
 * Main settings screen that turns two background services on and off and edits how the status bar
 * overlay looks. Most rows first ask OtherUtil.checkServiceRunning whether StatusBarService is
 * running, and if it is not they only show the enable_inoty toast. A setting change is written to
 * AppPref and then announced by local broadcast: a bare "custom-event-name" intent for signal and
 * battery, or "setColorStatusBar" carrying a color. onResume and onDestroy send StatusBarService
 * an EDIT_STT extra of "1" or "2". onResume also brings the two service switches in line with what
 * is actually running.
 */
package com.fendatec.inotify.icontrol.center.view.activity;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.Toast;

import com.facebook.sdk.MasterAds;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorChangedListener;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.fendatec.inotify.icontrol.center.R;
import com.fendatec.inotify.icontrol.center.util.AppPref;
import com.fendatec.inotify.icontrol.center.util.Constand;
import com.fendatec.inotify.icontrol.center.util.MusicPlayer;
import com.fendatec.inotify.icontrol.center.view.dialog.NameCarrierDialog;
import com.fendatec.inotify.icontrol.center.view.dialog.TimeFormatDialog;
import com.fendatec.inotify.icontrol.center.view.service.ControlService;
import com.fendatec.inotify.icontrol.center.view.service.StatusBarService;
import com.fendatec.inotify.icontrol.center.widget.iosswitchview.SwitchView;

import company.librate.OtherUtil;
import company.librate.RateDialog;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

public class MainActivity extends AppCompatActivity implements View.OnClickListener{
    /**
     * swNoty and swControl mirror whether StatusBarService and ControlService are running (set in
     * onResume); swSignal and swBattery mirror the SIGNAL and BATTERY preferences (set in
     * initDatas).
     */
    private SwitchView swNoty, swSignal, swBattery, swControl;
    private AppPref mAppPref;

    //QUIT APP
    private RateDialog rateDialog;
    /**
     * Back-press counter, reset to 1 in every onResume. The first press drops it to 0 and only
     * shows a toast, and later presses go on to the rate dialog or exit.
     */
    private int numBack;

    private TableRow trApp, layoutEmail, layoutIntroduction, layoutPP, layoutRate;

    /**
     * The order matters: the layout must be set before initControls can find views, and
     * initControls must run before initEvents attaches listeners to those views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MasterAds.showAds(this);
        setContentView(R.layout.activity_main);
        mAppPref = AppPref.getPref(this);
        // This dialog, built with a true flag, is the one onBackPressed uses on quit. The rate row
        // builds its own with false.
        rateDialog = new RateDialog(this, "", true);
        // The returned instance is discarded; only the call itself happens here.
        MusicPlayer.getInstance();
        initControls();
        initEvents();
        initDatas();
    }

    private void initControls() {
        trApp = (TableRow) findViewById(R.id.layout_app);
        swNoty = (SwitchView) findViewById(R.id.switch_noty);
        swSignal = (SwitchView) findViewById(R.id.switch_signal);
        swBattery = (SwitchView) findViewById(R.id.switch_battery);
        swControl = (SwitchView) findViewById(R.id.switch_control);
        layoutPP = (TableRow) findViewById(R.id.layout_pp);
        layoutEmail = (TableRow) findViewById(R.id.layout_email);
        layoutRate = (TableRow) findViewById(R.id.layout_rate);
        layoutIntroduction = (TableRow) findViewById(R.id.layout_introduction);

    }

    private void initEvents() {
        layoutPP.setOnClickListener(this);
        layoutEmail.setOnClickListener(this);
        layoutRate.setOnClickListener(this);
        layoutIntroduction.setOnClickListener(this);
        trApp.setOnClickListener(this);

        swNoty.setOnCheckedChangeListener(new SwitchView.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchView switchView, boolean isChecked) {
                // On API 23+ the overlay permission comes first. If it is missing, the per-package
                // overlay settings page opens with request code 2, and onActivityResult continues
                // to notification-listener settings once it is granted. Otherwise, or below API
                // 23, notification-listener settings open directly. isChecked is ignored; onResume
                // later resets the switch from the real service state.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!Settings.canDrawOverlays(MainActivity.this)) {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                Uri.parse("package:" + getPackageName()));
                        startActivityForResult(intent, 2);
                    } else {
                        startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
                    }
                } else {
                    startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
                }
            }
        });

        swSignal.setOnCheckedChangeListener(new SwitchView.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchView switchView, boolean isChecked) {
                // Only while StatusBarService runs does this flip the stored SIGNAL value (default
                // true) and broadcast it. Otherwise the switch is put back: a user turning it on
                // gives isChecked true, so setChecked(false) restores it, and a toast explains
                // why.
                boolean isRunning = OtherUtil.checkServiceRunning(MainActivity.this, StatusBarService.class);
                if (isRunning) {
                    boolean isCheck = mAppPref.getBoolean(Constand.SIGNAL, true);
                    mAppPref.putBoolean(Constand.SIGNAL, !isCheck);
                    sendMessage();
                }else {
                    swSignal.setChecked(!isChecked);
                    Toast.makeText(MainActivity.this, "" + getResources().getString(R.string.enable_inoty), Toast.LENGTH_SHORT).show();
                }
            }
        });

        swBattery.setOnCheckedChangeListener(new SwitchView.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchView switchView, boolean isChecked) {
                // Same gate and revert as the signal switch, applied to the BATTERY preference.
                boolean isRunning = OtherUtil.checkServiceRunning(MainActivity.this, StatusBarService.class);
                if (isRunning) {
                    boolean isCheck = mAppPref.getBoolean(Constand.BATTERY, true);
                    mAppPref.putBoolean(Constand.BATTERY, !isCheck);
                    sendMessage();
                }else {
                    swBattery.setChecked(!isChecked);
                    Toast.makeText(MainActivity.this, "" + getResources().getString(R.string.enable_inoty), Toast.LENGTH_SHORT).show();
                }
            }
        });

        swControl.setOnCheckedChangeListener(new SwitchView.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchView switchView, boolean isChecked) {
                boolean isRunning = OtherUtil.checkServiceRunning(MainActivity.this, ControlService.class);
                // Acts only when the switch disagrees with the real service state. For example,
                // onResume finding ControlService stopped calls setChecked(false); isRunning false
                // equals isChecked false, so the service is neither started nor stopped again.
                if (isRunning != isChecked) {
                    if (isRunning) {
                        mAppPref.putBoolean(Constand.STATUS_CONTROL, false);
                        stopService(new Intent(MainActivity.this, ControlService.class));
                    } else {
                        // Each start resets the position preference to BOTTOM; a stop instead
                        // writes STATUS_CONTROL false.
                        mAppPref.putString(Constand.POSITION_SMARTCONTROL, Constand.BOTTOM);
                        startService(new Intent(MainActivity.this, ControlService.class));
                    }
                }
            }
        });

        // These rows are dispatched by id in onClick.
        findViewById(R.id.layout_background).setOnClickListener(this);
        findViewById(R.id.layout_icontrol).setOnClickListener(this);
        findViewById(R.id.layout_show_sign).setOnClickListener(this);
        findViewById(R.id.layout_battery).setOnClickListener(this);
        findViewById(R.id.layout_carrier).setOnClickListener(this);
        findViewById(R.id.layout_color).setOnClickListener(this);
        findViewById(R.id.layout_time_format).setOnClickListener(this);
        findViewById(R.id.layout_font).setOnClickListener(this);
    }

    /**
     * Both preferences default to true when unset, so on first run both switches show on. The
     * auto-start prompt runs last, after the screen is populated.
     */
    private void initDatas() {
        boolean isCheckSignal = mAppPref.getBoolean(Constand.SIGNAL, true);
        swSignal.setChecked(isCheckSignal);

        boolean isCheckBattery = mAppPref.getBoolean(Constand.BATTERY, true);
        swBattery.setChecked(isCheckBattery);

        ScrollView scrollView = (ScrollView) findViewById(R.id.sw_noty);
        OverScrollDecoratorHelper.setUpOverScroll(scrollView);

        checkPermission();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resetting here means that coming back to this screen again requires two back presses to
        // leave.
        numBack = 1;
        boolean flagNoty = OtherUtil.checkServiceRunning(this, StatusBarService.class);
        if (flagNoty) {
            // startService on a service that is already running delivers the intent to its
            // onStartCommand rather than creating a second instance, so this only passes the
            // EDIT_STT value "1".
            Intent intent = new Intent(MainActivity.this, StatusBarService.class);
            intent.putExtra(Constand.EDIT_STT, "1");
            startService(intent);
        }
        // The switch is touched only when its state differs from the real one.
        if (swNoty.isChecked() != flagNoty) {
            swNoty.setChecked(flagNoty);
        }

        boolean flagControl = OtherUtil.checkServiceRunning(this, ControlService.class);
        if (swControl.isChecked() != flagControl) {
            swControl.setChecked(flagControl);
        }
    }

    @Override
    public void onClick(View view) {
        // Every branch except icontrol, app, introduction, privacy, email and rate is gated on
        // StatusBarService running.
        switch (view.getId()) {
            case R.id.layout_background:
                boolean flagBackground = OtherUtil.checkServiceRunning(this, StatusBarService.class);
                if (flagBackground) {
                    startActivity(new Intent(MainActivity.this, BackgroundActivity.class));
                    overridePendingTransition(R.anim.right1_clone, R.anim.right2_clone);
                }else {
                    Toast.makeText(this, "" + getResources().getString(R.string.enable_inoty), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.layout_show_sign:
                boolean flagService = OtherUtil.checkServiceRunning(this, StatusBarService.class);
                if (flagService) {
                    showSignalStrength();
                }else {
                    Toast.makeText(this, "" + getResources().getString(R.string.enable_inoty), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.layout_battery:
                boolean flagServiceBattery = OtherUtil.checkServiceRunning(this, StatusBarService.class);
                if (flagServiceBattery) {
                    showBattery();
                }else {
                    Toast.makeText(this, "" + getResources().getString(R.string.enable_inoty), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.layout_time_format:
                boolean flagSet = OtherUtil.checkServiceRunning(this, StatusBarService.class);
                if (flagSet) {
                    // TimeFormatDialog and NameCarrierDialog are fragments shown through the
                    // support fragment manager.
                    TimeFormatDialog timeFormatDialog = TimeFormatDialog.newInstance();
                    timeFormatDialog.show(getSupportFragmentManager(), "haha");
                }else {
                    Toast.makeText(this, "" + getResources().getString(R.string.enable_inoty), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.layout_carrier:
                boolean flagSetName = OtherUtil.checkServiceRunning(this, StatusBarService.class);
                if (flagSetName) {
                    NameCarrierDialog nameCarrierDialog = NameCarrierDialog.newInstance();
                    nameCarrierDialog.show(getSupportFragmentManager(), "hihi");
                }else {
                    Toast.makeText(this, "" + getResources().getString(R.string.enable_inoty), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.layout_color:
                boolean flagColor = OtherUtil.checkServiceRunning(this, StatusBarService.class);
                if (flagColor) {
                    showPickColor();
                }else {
                    Toast.makeText(this, "" + getResources().getString(R.string.enable_inoty), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.layout_font:
                boolean flagFont = OtherUtil.checkServiceRunning(this, StatusBarService.class);
                if (flagFont) {
                    startActivity(new Intent(MainActivity.this, SetFontStatusbarActivity.class));
                    overridePendingTransition(R.anim.right1_clone, R.anim.right2_clone);
                }else {
                    Toast.makeText(this, "" + getResources().getString(R.string.enable_inoty), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.layout_icontrol:
                // This row toggles ControlService directly from its running state and then sets
                // swControl to match. Because the switch then agrees with the service, swControl's
                // own listener finds nothing left to do.
                boolean flagIcontrol = OtherUtil.checkServiceRunning(this, ControlService.class);
                if (flagIcontrol) {
                    mAppPref.putBoolean(Constand.STATUS_CONTROL, false);
                    stopService(new Intent(MainActivity.this, ControlService.class));
                    swControl.setChecked(false);
                } else {
                    mAppPref.putString(Constand.POSITION_SMARTCONTROL, Constand.BOTTOM);
                    startService(new Intent(MainActivity.this, ControlService.class));
                    swControl.setChecked(true);
                }
                break;
            case R.id.layout_app:
                startActivity(new Intent(MainActivity.this, AppActivity.class));
                overridePendingTransition(R.anim.right1_clone, R.anim.right2_clone);
                break;
            case R.id.layout_introduction:
                Intent intentMain = new Intent(this, IntroductionActivity.class);
                intentMain.setAction("MAIN");
                startActivity(intentMain);
                overridePendingTransition(R.anim.right1_clone, R.anim.right2_clone);
                break;
            case R.id.layout_pp:
                OtherUtil.privacyPolicy(this, getString(R.string.privacy_policy));
                break;
            case R.id.layout_email:
                OtherUtil.sentEmail(this, "support@mail.example");
                break;
            case R.id.layout_rate:
                // A separate local dialog with a false flag; it shadows the field and leaves the
                // quit dialog untouched.
                RateDialog rateDialog = new RateDialog(this, "", false);
                rateDialog.show();
                break;
        }
    }

    /**
     * Asks once, on two specific manufacturers, to open the vendor's auto-start settings. Both
     * branches share the "ston" key, and it is set only after "Yes", so "No" leaves it false and
     * the prompt returns on the next onCreate. Build.MANUFACTURER can equal at most one of the two
     * names, so at most one dialog appears.
     */
    private void checkPermission() {
        String xiaomi = "xiaomi";
        String huawei = "huawei";

        if (xiaomi.equalsIgnoreCase(Build.MANUFACTURER)) {
            boolean b = AppPref.getPref(this).getBoolean("ston", false);
            if (!b) {
                new AlertDialog.Builder(this)
                        .setTitle("Notification")
                        .setMessage("Device Xiaomi need auto start permission ,you can turn on this permission ?")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // The vendor screen may not exist on a given build; the catch
                                // swallows the failed launch, and the flag is still stored, so the
                                // prompt does not repeat.
                                try {
                                    Intent intent = new Intent();
                                    intent.setComponent(new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"));
                                    startActivity(intent);
                                } catch (Exception ignored) {
                                }
                                AppPref.getPref(MainActivity.this).putBoolean("ston", true);
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            }
        }

        if (huawei.equalsIgnoreCase(Build.MANUFACTURER)) {
            boolean b = AppPref.getPref(this).getBoolean("ston", false);
            if (!b) {
                new AlertDialog.Builder(this)
                        .setTitle("Notification")
                        .setMessage("Device Huawei need auto start permission ,you can turn on this permission ?")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Same handling as the first branch: a failed launch is ignored
                                // and "ston" is set anyway.
                                try {
                                    Intent intent = new Intent();
                                    intent.setClassName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity");
                                    startActivity(intent);
                                } catch (Exception e) {
                                }
                                AppPref.getPref(MainActivity.this).putBoolean("ston", true);
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 2 is the overlay-permission request from swNoty. Once it is granted, the user is
        // taken on to notification-listener settings; a refusal does nothing.
        if (requestCode == 2) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.canDrawOverlays(this)) {
                    startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Trace after onResume: the first press makes numBack 0 and shows a toast. The next press
        // shows the rate dialog if isRate() is false, or else finishes. numBack stays at 0 until
        // the next onResume.
        if (numBack == 1) {
            numBack--;
            Toast.makeText(this, "Double click to quit", Toast.LENGTH_SHORT).show();
        } else {
            if (!rateDialog.isRate()) {
                rateDialog.show();
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Flips SIGNAL and shows the new value: a stored true puts the switch to off and writes false,
     * then broadcasts.
     */
    private void showSignalStrength() {
        boolean isCheck = mAppPref.getBoolean(Constand.SIGNAL, true);
        swSignal.setChecked(!isCheck);
        mAppPref.putBoolean(Constand.SIGNAL, !isCheck);
        sendMessage();
    }

    /**
     * Same flip as showSignalStrength, applied to BATTERY.
     */
    private void showBattery() {
        boolean isCheck = mAppPref.getBoolean(Constand.BATTERY, true);
        swBattery.setChecked(!isCheck);
        mAppPref.putBoolean(Constand.BATTERY, !isCheck);
        sendMessage();
    }

    /**
     * Colors are previewed live by broadcast as the wheel moves. Only "Ok" saves to SETSTATUSBAR.
     * "Cancel", Back or a tap outside broadcasts the color read at open to undo the preview. With
     * nothing saved, the default is Color.BLACK.
     */
    private void showPickColor() {
        // Declared final so the cancel and negative listeners can capture it and revert to it.
        final int initColor = mAppPref.getInt(Constand.SETSTATUSBAR, Color.BLACK);

        // Flower wheel with density 12; the hex edit field is enabled through showColorEdit(true).
        Dialog colorDialog = ColorPickerDialogBuilder
                .with(this)
                .setTitle("Choose color")
                .initialColor(initColor)
                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                .density(12)
                .setColorEditTextColor(Color.WHITE)
                .setOnColorChangedListener(new OnColorChangedListener() {
                    @Override
                    public void onColorChanged(int selectedColor) {
                        sendMessageColor(selectedColor);
                    }
                })
                .setOnColorSelectedListener(new OnColorSelectedListener() {
                    // Left empty because saving happens only on "Ok".
                    @Override
                    public void onColorSelected(int selectedColor) {
                    }
                })
                .setPositiveButton("Ok", new ColorPickerClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                        mAppPref.putInt(Constand.SETSTATUSBAR, selectedColor);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sendMessageColor(initColor);
                    }
                })
                .showColorEdit(true)
                .build();
        colorDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                sendMessageColor(initColor);
            }
        });
        colorDialog.show();
    }

    //Broadcast that the signal/battery settings changed
    private void sendMessage() {
        Intent intent = new Intent("custom-event-name");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Carries the color in the "color" extra and stores nothing; both the live preview and the
     * revert rely on this.
     */
    private void sendMessageColor(int selectedColor) {
        Intent color = new Intent("setColorStatusBar");
        color.putExtra("color", selectedColor);
        LocalBroadcastManager.getInstance(this).sendBroadcast(color);
    }

    @Override
    protected void onDestroy() {
        // Sends EDIT_STT "2" only if StatusBarService is still running, and does so before
        // super.onDestroy.
        boolean isRunning = OtherUtil.checkServiceRunning(this, StatusBarService.class);
        if (isRunning) {
            Intent intent = new Intent(this, StatusBarService.class);
            intent.putExtra(Constand.EDIT_STT, "2");
            startService(intent);
        }
        super.onDestroy();
    }
}
