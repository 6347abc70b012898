/*
 * Drives the app under Robolectric with native graphics, from its launcher activity through each
 * screen it starts. open builds and resumes each activity, prints its visible texts and saves a
 * screenshot. start follows the started-activity intents; when a screen starts nothing by itself,
 * it taps the first Button found to move on. find and printTexts both walk the view tree
 * depth-first.
 */
package com.fendatec.inotify.icontrol.center;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of starting the app (README: the start command): opens the launcher activity of
 * the manifest as a user would, follows each screen it opens, prints its texts and saves a PNG of it
 * under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = open(intent);
        // Letting two seconds of main-looper time pass runs delayed posts, so a screen that moves
        // on after a timer has started its next activity before the check.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(activity).getNextStartedActivity();
        while (next != null) {
            activity = open(next);
            Button button = find(activity.getWindow().getDecorView(), Button.class);
            next = shadowOf(activity).getNextStartedActivity();
            // Only a screen that started nothing on its own gets a tap; the loop ends when neither
            // the screen nor the tap starts an activity.
            if (next == null && button != null) {
                System.out.println("tap: " + button.getText());
                button.performClick();
                // Idling runs what the click posted, so an activity that the click starts shows up
                // in the next check.
                shadowOf(activity.getMainLooper()).idle();
                next = shadowOf(activity).getNextStartedActivity();
            }
        }
    }

    private Activity open(Intent intent) throws Exception {
        Activity activity = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getSimpleName());
        printTexts(root);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // There is one file per activity class name, so a second visit to the same screen replaces
        // the earlier image.
        try (FileOutputStream out = new FileOutputStream(new File(dir, activity.getClass().getSimpleName() + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return activity;
    }

    private void printTexts(View view) {
        // Buttons are TextViews too, so their labels are printed as well; hidden and empty texts
        // are skipped.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private <T extends View> T find(View view, Class<T> type) {
        // The walk is preorder: a matching parent is returned before its children are looked at,
        // and among children the first match in child order wins.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
