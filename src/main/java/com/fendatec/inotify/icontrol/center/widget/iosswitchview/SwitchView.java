/*
 * Draws an on/off switch as a pill-shaped track with a round thumb, and toggles it on taps.
 * Attributes from the app styleable give the starting state and the two track colours.
 * performClick flips the state, redraws and notifies the listener, while setChecked only redraws.
 */
package com.fendatec.inotify.icontrol.center.widget.iosswitchview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * On/off switch: a rounded track in color_on or color_off with a white thumb on the right or the
 * left. A tap toggles it and reports to the listener; setChecked only changes what it shows.
 */
public class SwitchView extends View {
    private boolean checked;
    private int colorOn;
    private int colorOff;
    private OnCheckedChangeListener onCheckedChangeListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchView switchView, boolean isChecked);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.app);
        checked = a.getBoolean(R.styleable.app_checked, false);
        colorOn = a.getColor(R.styleable.app_color_on, Color.parseColor("#4CD964"));
        colorOff = a.getColor(R.styleable.app_color_off, Color.parseColor("#E5E5E5"));
        a.recycle();
        // Being clickable lets the View's own touch handling turn a tap into performClick, where
        // the toggle happens.
        setClickable(true);
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        onCheckedChangeListener = listener;
    }

    @Override
    public boolean performClick() {
        setChecked(!checked);
        if (onCheckedChangeListener != null) {
            onCheckedChangeListener.onCheckedChanged(this, checked);
        }
        // The state is flipped and reported before super.performClick runs any OnClickListener, so
        // such a listener already sees the new value.
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Asks for 51 x 31 dp unless the parent fixes or caps the size; at density 2 that is 102 x
        // 62 px.
        setMeasuredDimension(resolveSize((int) (51 * density), widthMeasureSpec),
                resolveSize((int) (31 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        float r = h / 2;
        rect.set(0, 0, getWidth(), h);
        paint.setColor(checked ? colorOn : colorOff);
        canvas.drawRoundRect(rect, r, r, paint);
        paint.setColor(Color.WHITE);
        // The thumb sits at either end of the track, inset by 2 dp. With a 62 px height at density
        // 2, r is 31 and the thumb radius is 27, centred at x 31 when off or at width minus 31
        // when on.
        canvas.drawCircle(checked ? getWidth() - r : r, r, r - 2 * getResources().getDisplayMetrics().density, paint);
    }
}
