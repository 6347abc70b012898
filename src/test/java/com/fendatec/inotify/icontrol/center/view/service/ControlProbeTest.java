package com.fendatec.inotify.icontrol.center.view.service;

import android.app.Application;
import android.content.Context;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.fendatec.inotify.icontrol.center.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ControlProbeTest {
    @Test
    public void probe() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 102);
        Settings.System.putInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
        ControlService s = Robolectric.buildService(ControlService.class).create().startCommand(0, 1).get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        WindowManager wm = (WindowManager) s.getSystemService(Context.WINDOW_SERVICE);
        ShadowWindowManagerImpl sw = Shadow.extract(wm);
        System.out.println("views " + sw.getViews());
        View root = sw.getViews().get(0);
        View bar = root.findViewById(R.id.see_bar_bir);
        System.out.println("bar h " + bar.getHeight() + " root " + root.getWidth() + "x" + root.getHeight() + " shown " + bar.isShown());
        ImageView air = root.findViewById(R.id.image_air);
        System.out.println("air " + shadowOf(air.getDrawable()).getCreatedFromResId() + " want " + R.drawable.airplane_off_clone);
        root.findViewById(R.id.layout_rotate).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        System.out.println("rot " + Settings.System.getInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION)
                + " img " + shadowOf(((ImageView) root.findViewById(R.id.image_rotate)).getDrawable()).getCreatedFromResId() + " want on2 " + R.drawable.lock_on2_clone);
        System.out.println("lp h " + root.getLayoutParams().height);
    }
}
