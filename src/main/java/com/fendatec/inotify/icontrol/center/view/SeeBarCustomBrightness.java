/*
 * Draws a vertical rounded slider split at row yProgress: above the split is a dim panel with a
 * light icon, below it a bright panel with a dark icon, so the bright part grows upward as the
 * level rises. onLayout turns the stored 0–100 progress into that row and creates the crop rects.
 * onDraw builds two full-size layers once and crops each at the split. onTouchEvent moves the
 * split to the finger and reports the level, down, up and a 300 ms long click through
 * EventTouchListener. setProgress only stores the value before the first layout and moves the
 * split directly after it.
 */
package com.fendatec.inotify.icontrol.center.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.fendatec.inotify.icontrol.center.R;

public class SeeBarCustomBrightness extends View {
    /**
     * Cached full-size layers built on the first draw: the dim panel with the light icon shown
     * above the split, and the bright panel with the dark icon shown below it.
     */
    private Bitmap bitmapTop;
    private Bitmap bitmapBottom;
    /**
     * Icon sources decoded in init; onDraw builds the cached layers only while bitmapDark is
     * non-null.
     */
    private Bitmap bitmapDark;
    private Bitmap bitmapWhite;
    private Paint mPaintDark, mPaintWhite;
    /**
     * Icon side length, one seventh of the view height, set at the first layout.
     */
    private int sunSize;
    private int radius;
    //0-100
    private int progress, yProgress = -1;
    /**
     * Last raw touch x, passed with the clamped y to onLongClick.
     */
    private int xProgress = -1;
    private Rect rectTop, rectBottom;
    private EventTouchListener eventTouchListener;
    /**
     * Set only on down and cleared on up, cancel, a vertical exit or when the long click fires, so
     * onLongClick fires at most once per gesture.
     */
    private boolean isLong;
    private Handler handler = new Handler();
    /**
     * Fires 300 ms after the last down or move. Up or cancel, or dragging past the top or bottom
     * edge, clears isLong and cancels it.
     */
    private Runnable longClickTask = new Runnable() {
        @Override
        public void run() {
            if (isLong) {
                isLong = false;
                eventTouchListener.onLongClick(xProgress, yProgress);
            }
        }
    };


    public SeeBarCustomBrightness(Context context) {
        super(context);
        init();
    }

    public SeeBarCustomBrightness(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SeeBarCustomBrightness(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Builds a closed outline of the box from (x, y) to (w, h), starting on the right edge just
     * below the top-right corner and running along the top, left, bottom and right edges in turn;
     * each flag picks either a quadratic curve with its control point on that corner (r10
     * top-right, r00 top-left, r01 bottom-left, r11 bottom-right) or two straight lines through
     * the corner.
     */
    public static Path getPath(
            float x, float y, float w, float h, float rx, float ry,
            boolean r00, boolean r10, boolean r11, boolean r01) {

        Path p = new Path();

        // clamp negative radii to zero
        if (rx < 0) rx = 0;
        if (ry < 0) ry = 0;

        // w and h are the right and bottom edges
        float width = w - x;
        float height = h - y;

        // adjust the radii based on width or height
        if (rx > width / 2) rx = width / 2;
        if (ry > height / 2) ry = height / 2;
        width = width - 2 * rx;
        height = height - 2 * ry;


        p.moveTo(w, y + ry);
        if (r10) {
            p.rQuadTo(0, -ry, -rx, -ry);
        } else {
            p.rLineTo(0, -ry);
            p.rLineTo(-rx, 0);
        }
        p.rLineTo(-width, 0);
        if (r00) {
            p.rQuadTo(-rx, 0, -rx, ry);
        } else {
            p.rLineTo(-rx, 0);
            p.rLineTo(0, ry);
        }
        p.rLineTo(0, height);
        if (r01) {
            p.rQuadTo(0, ry, rx, ry);
        } else {
            p.rLineTo(0, ry);
            p.rLineTo(rx, 0);
        }
        p.rLineTo(width, 0);
        if (r11) {
            p.rQuadTo(rx, 0, rx, -ry);
        } else {
            p.rLineTo(rx, 0);
            p.rLineTo(0, -ry);
        }
        p.rLineTo(0, -height);
        p.close();


        return p;
    }

    /**
     * Alpha 77 of 255 gives the dim upper layer and 200 the nearly opaque lower layer; the corner
     * radius and both icons load once per view.
     */
    private void init() {
        mPaintDark = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintDark.setColor(Color.BLACK);
        mPaintDark.setAlpha(77);

        mPaintWhite = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintWhite.setColor(Color.WHITE);
        mPaintWhite.setAlpha(200);

        radius = (int) getResources().getDimension(R.dimen.radius);
        bitmapDark = BitmapFactory.decodeResource(getResources(), R.drawable.ic_sun_b_clone);
        bitmapWhite = BitmapFactory.decodeResource(getResources(), R.drawable.ic_sun_w_clone);
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Layers are built only on the first draw, from the size at that moment, and later draws
        // reuse them. Example: a height of 240 gives sunSize 34 and an icon top of 240 * 17 / 24 =
        // 170, in the lower part of the panel.
        if (bitmapDark != null && bitmapTop == null) {
            int iconTop = getHeight() * 17 / 24;
            Rect target = new Rect((getWidth() - sunSize) / 2, iconTop, (getWidth() - sunSize) / 2 + sunSize, iconTop + sunSize);
            bitmapTop = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            Canvas top = new Canvas(bitmapTop);
            top.drawPath(getPath(0, 0, getWidth(), getHeight(), radius, radius, true,
                    true, true, true), mPaintDark);
            top.drawBitmap(bitmapWhite, null, target, null);


            bitmapBottom = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            Canvas bottom = new Canvas(bitmapBottom);
            bottom.drawPath(getPath(0, 0, getWidth(), getHeight(), radius, radius, true,
                    true, true, true), mPaintWhite);
            bottom.drawBitmap(bitmapDark, null, target, null);
        }
        // Source and destination rects are equal, so each layer shows only its own band; rectTop
        // comes from onLayout, which runs before the first draw.
        rectTop.set(0, 0, getWidth(), yProgress);
        rectBottom.set(0, yProgress, getWidth(), getHeight());
        canvas.drawBitmap(bitmapTop, rectTop, rectTop, null);
        canvas.drawBitmap(bitmapBottom, rectBottom, rectBottom, null);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs once: turns the progress stored by setProgress into a split row unless a touch or
        // setProgress already set yProgress. Example: height 200 and progress 30 give 200 - 60 =
        // 140.
        if (rectTop == null) {
            if (yProgress == -1) {
                yProgress = getHeight() - (getHeight() * progress / 100);
            }
            rectTop = new Rect(0, 0, getWidth(), yProgress);
            rectBottom = new Rect(0, yProgress, getWidth(), getHeight());
            sunSize = getHeight() / 7;
        }

    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The split follows the finger, clamped to 0..height; leaving the view above or below also
        // cancels any pending long click.
        yProgress = (int) event.getY();
        xProgress = (int) event.getX();
        if (yProgress < 0) {
            handler.removeCallbacks(longClickTask);
            isLong = false;
            yProgress = 0;
        } else if (yProgress > getHeight()) {
            handler.removeCallbacks(longClickTask);
            isLong = false;
            yProgress = getHeight();
        }
        // Redraws even with no listener. The reported level inverts the layout formula: y 140 on a
        // 200-high view gives (200 - 140) * 100 / 200 = 30.
        invalidate();
        if (eventTouchListener != null) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    handler.removeCallbacks(longClickTask);
                    // Each move restarts the 300 ms timer, so the long click needs the finger to
                    // rest; it still fires only while isLong remains from the down.
                    handler.postDelayed(longClickTask, 300);
                    eventTouchListener.onMoveProgress(this, (getHeight() - yProgress) * 100 / getHeight());
                    break;
                case MotionEvent.ACTION_DOWN:
                    handler.postDelayed(longClickTask, 300);
                    isLong = true;
                    eventTouchListener.onDownProgress(this);
                    // A tap sets the level that the fill shows, as a move does.
                    eventTouchListener.onMoveProgress(this, (getHeight() - yProgress) * 100 / getHeight());
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    handler.removeCallbacks(longClickTask);
                    isLong = false;
                    eventTouchListener.onUpProgress(this);
                    break;
            }
        }
        // Always consumes the event, so the view keeps getting the moves and the up of the
        // gesture.
        return true;
    }

    public void setOnTouchViewSeekBar(EventTouchListener listener) {
        this.eventTouchListener = listener;
    }

    /**
     * Before the first layout yProgress is still -1, so the value is kept for onLayout; after that
     * it is converted to a row and drawn at once.
     */
    public void setProgress(int progress) {
        if (yProgress == -1) {
            this.progress = progress;
        } else {
            this.yProgress = getHeight() - (getHeight() * progress / 100);
            invalidate();
        }
    }

    /**
     * Gesture callbacks: down followed by the tapped level, further levels on moves, up or cancel,
     * and a long click with the raw x and clamped y.
     */
    public interface EventTouchListener {
        void onLongClick(int xProgress, int yProgress);

        void onDownProgress(SeeBarCustomBrightness seeBar);

        void onMoveProgress(SeeBarCustomBrightness seeBar, int progress);

        void onUpProgress(SeeBarCustomBrightness seeBar);
    }
}
