/*
 * Shows the splash layout for two seconds, then opens the introduction screen on the first launch
 * or the main screen otherwise, and finishes itself. The choice rests on the stored "first_log"
 * flag, which counts as true until something writes false, so a fresh install always sees the
 * introduction.
 */
package com.fendatec.inotify.icontrol.center.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.fendatec.inotify.icontrol.center.R;
import com.fendatec.inotify.icontrol.center.util.AppPref;

public class ActivitySplash extends AppCompatActivity {
    private final int SPLASH_DISPLAY_LENGTH = 2000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // The delayed runnable runs on this thread's looper after SPLASH_DISPLAY_LENGTH
        // milliseconds.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Left by Back in the meantime: nothing opens.
                if (isFinishing()) {
                    return;
                }
                // With no stored value the default is true, so the introduction opens.
                boolean firstOpen = AppPref.getPref(ActivitySplash.this).getBoolean("first_log", true);
                if (firstOpen) {
                    Intent mainIntent = new Intent(ActivitySplash.this, IntroductionActivity.class);
                    startActivity(mainIntent);
                    overridePendingTransition(R.anim.right1_clone, R.anim.right2_clone);
                } else {
                    Intent mainIntent = new Intent(ActivitySplash.this, MainActivity.class);
                    startActivity(mainIntent);
                    overridePendingTransition(R.anim.right1_clone, R.anim.right2_clone);
                }

                // Finishing takes the splash out of the back stack, so Back on the next screen
                // does not return here.
                finish();
            }
        }, SPLASH_DISPLAY_LENGTH);
    }
}
