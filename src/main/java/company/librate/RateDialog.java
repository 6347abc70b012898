/*
 * A rate dialog without a title, whose three text buttons are all handled by one onClick. Its
 * rated flag lives in the private librate preferences: the Rate button writes it and isRate reads
 * it. The exit button is shown only when the dialog was built in exit mode.
 */
package company.librate;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

/**
 * Asks for a rating. "Rate" stores that the user rated and opens the app's store page, "Invite
 * friends" opens InviteFriendDialog, and in exit mode "Exit" closes the activity.
 */
public class RateDialog extends Dialog implements View.OnClickListener {
    private Activity activity;
    private String appName;
    private boolean exitMode;

    public RateDialog(Activity activity, String appName, boolean exitMode) {
        super(activity);
        this.activity = activity;
        this.appName = appName;
        this.exitMode = exitMode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView, because window features cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_rate);
        findViewById(R.id.txt_rate).setOnClickListener(this);
        findViewById(R.id.txt_invite).setOnClickListener(this);
        findViewById(R.id.txt_exit).setOnClickListener(this);
        // In normal mode the exit button is GONE, so it takes no room in the layout.
        findViewById(R.id.txt_exit).setVisibility(exitMode ? View.VISIBLE : View.GONE);
    }

    /**
     * True once the user has pressed "Rate".
     */
    public boolean isRate() {
        return activity.getSharedPreferences("librate", Context.MODE_PRIVATE).getBoolean("rated", false);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The dialog is dismissed before any action runs, so it is already gone when the store
        // page opens, the invite dialog shows or the activity finishes.
        dismiss();
        if (id == R.id.txt_rate) {
            // The flag is written before the store opens, so isRate is true even if the user
            // leaves the store page without rating.
            activity.getSharedPreferences("librate", Context.MODE_PRIVATE).edit().putBoolean("rated", true).apply();
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + activity.getPackageName())));
        } else if (id == R.id.txt_invite) {
            new InviteFriendDialog(activity, appName).show();
        } else if (id == R.id.txt_exit) {
            activity.finish();
        }
    }
}
