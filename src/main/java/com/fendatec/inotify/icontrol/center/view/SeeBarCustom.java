/*
 * Draws a vertical rounded bar in two layers split at yProgress: dark above the split and light
 * below, in the shape from SeeBarCustomBrightness.getPath. yProgress is the only drawing state.
 * Touches set it directly, and setProgress derives it from a value counted from the top. Until the
 * first layout the height is unknown, so yProgress stays -1, the value waits in progress, and
 * onLayout converts it once. A listener gets down, move and up calls with the level counted from
 * the bottom.
 */
package com.fendatec.inotify.icontrol.center.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.fendatec.inotify.icontrol.center.R;

/**
 * The detail bar: SeeBarCustomBrightness's fill bar without the icon and the long press.
 * setProgress takes the value counted from the top (100 - level); onMoveProgress reports the level
 * counted from the bottom, as the other bars do.
 */
public class SeeBarCustom extends View {
    private Paint mPaintDark, mPaintWhite;
    private int radius;
    /**
     * progress only holds the value waiting for the first layout; a yProgress of -1 means not laid
     * out yet.
     */
    private int progress, yProgress = -1;
    private EventTouchListener eventTouchListener;

    public SeeBarCustom(Context context) {
        super(context);
        init();
    }

    public SeeBarCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SeeBarCustom(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPaintDark = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintDark.setColor(Color.BLACK);
        mPaintDark.setAlpha(77);

        mPaintWhite = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintWhite.setColor(Color.WHITE);
        mPaintWhite.setAlpha(200);

        // Corner radius in pixels, used for all four corners of the path.
        radius = (int) getResources().getDimension(R.dimen.radius);
    }

    /**
     * The dark layer above yProgress, the light one below it.
     */
    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Rebuilt on every draw, so it follows the current width and height.
        Path path = SeeBarCustomBrightness.getPath(0, 0, getWidth(), getHeight(), radius, radius,
                true, true, true, true);
        canvas.save();
        // With height 300 and yProgress 120, rows 0 to 119 get the dark paint and the rest get the
        // light one.
        canvas.clipRect(0, 0, getWidth(), yProgress);
        canvas.drawPath(path, mPaintDark);
        canvas.restore();
        canvas.save();
        canvas.clipRect(0, yProgress, getWidth(), getHeight());
        canvas.drawPath(path, mPaintWhite);
        canvas.restore();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // A value set before the first layout is placed now; height 300 and 40 give y 120.
        if (yProgress == -1) {
            // Only the first layout converts. Afterwards yProgress is no longer -1, so a later
            // change of size keeps the old pixel split.
            yProgress = getHeight() * progress / 100;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Clamped to 0..height so the reported progress stays within 0-100.
        yProgress = (int) event.getY();
        if (yProgress < 0) {
            yProgress = 0;
        } else if (yProgress > getHeight()) {
            yProgress = getHeight();
        }
        // Redraws for every event, including the final lift.
        invalidate();
        // Without a listener the bar still follows the finger but reports nothing.
        if (eventTouchListener != null) {
            switch (event.getAction()) {
                // y 120 in a bar 300 high reports (300 - 120) * 100 / 300 = 60. Integer division
                // drops fractions, so the range is 0 to 100.
                case MotionEvent.ACTION_MOVE:
                    // The top of the view is 100 and the bottom is 0.
                    eventTouchListener.onMoveProgress(this, (getHeight() - yProgress) * 100 / getHeight());
                    break;
                case MotionEvent.ACTION_DOWN:
                    eventTouchListener.onDownProgress(this);
                    // A tap sets the level that the fill shows, as a move does.
                    eventTouchListener.onMoveProgress(this, (getHeight() - yProgress) * 100 / getHeight());
                    break;
                case MotionEvent.ACTION_CANCEL:
                // A cancel ends the gesture like a lift, so the listener always gets a matching up
                // call.
                case MotionEvent.ACTION_UP:
                    eventTouchListener.onUpProgress(this);
                    break;
            }
        }
        // Returning true claims the gesture, so the move and up events keep coming to this view.
        return true;
    }

    public void setOnTouchViewSeekBar(EventTouchListener listener) {
        this.eventTouchListener = listener;
    }

    /**
     * Takes the reversed value, counted from the top: 100 - level. Kept until onLayout when not
     * laid out yet.
     */
    public void setProgress(int progress) {
        // Before the first layout getHeight() is still 0, so the value is stored instead of turned
        // into pixels.
        if (yProgress == -1) {
            this.progress = progress;
        } else {
            // progress 40 in a bar 300 high gives y 120, the top 40 percent dark, which the touch
            // code reports back as level 60.
            this.yProgress = getHeight() * progress / 100;
            invalidate();
        }
    }

    public interface EventTouchListener {
        void onDownProgress(SeeBarCustom seeBar);

        void onMoveProgress(SeeBarCustom seeBar, int progress);

        void onUpProgress(SeeBarCustom seeBar);
    }
}
