/*
 * Shows the introduction layout and waits for its start button. The button stores "first_log" as
 * false and then, depending on how the screen was opened, either starts MainActivity or just
 * closes back to the caller.
 */
package com.fendatec.inotify.icontrol.center.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.fendatec.inotify.icontrol.center.R;
import com.fendatec.inotify.icontrol.center.util.AppPref;

/**
 * Explains the notification centre and the control centre. The button marks the first start as
 * done; opened from the splash it goes on to MainActivity, opened with action "MAIN" (the main
 * screen's row) it only closes.
 */
public class IntroductionActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_introduction);
        findViewById(R.id.btn_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppPref.getPref(IntroductionActivity.this).putBoolean("first_log", false);
                // "MAIN" is a plain literal, not Intent.ACTION_MAIN, so only an intent carrying
                // exactly "MAIN" skips MainActivity. Calling equals on the literal lets a null
                // action through to MainActivity without a NullPointerException.
                if (!"MAIN".equals(getIntent().getAction())) {
                    startActivity(new Intent(IntroductionActivity.this, MainActivity.class));
                }
                // Finished either way, so the introduction does not stay in the back stack.
                finish();
            }
        });
    }
}
