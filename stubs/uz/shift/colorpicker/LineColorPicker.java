/* Stand-in for the line colour picker library uz.shift.colorpicker: a row (or column) of the colours
 * of its attr colors; a tap selects the colour under the finger. */
package uz.shift.colorpicker;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Takes colours, orientation and starting index from attributes and draws one equal cell per
 * colour, with unselected cells inset by a sixth of the thickness. On ACTION_UP it selects the
 * cell under the finger and notifies the listener. setSelectedColor redraws without notifying, and
 * every touch is consumed.
 */
public class LineColorPicker extends View {

    private final Paint mPaint = new Paint();
    private int[] mColors = new int[0];
    private boolean mVertical;
    private int mSelected;
    private OnColorChangedListener mListener;

    public LineColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LineColorPicker);
        int colorsId = a.getResourceId(R.styleable.LineColorPicker_colors, 0);
        if (colorsId != 0) {
            mColors = getResources().getIntArray(colorsId);
        }
        mVertical = a.getInt(R.styleable.LineColorPicker_orientation, 0) == 1;
        int index = a.getInt(R.styleable.LineColorPicker_selectedColorIndex, 0);
        if (index < mColors.length) {
            mSelected = mColors[index];
        }
        a.recycle();
    }

    public void setSelectedColor(int color) {
        mSelected = color;
        invalidate();
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        mListener = listener;
    }

    /** Each colour gets an equal cell; the cells not selected are drawn narrower across the line. */
    @Override
    protected void onDraw(Canvas canvas) {
        int n = mColors.length;
        float along = mVertical ? getHeight() : getWidth();
        float across = mVertical ? getWidth() : getHeight();
        for (int i = 0; i < n; i++) {
            mPaint.setColor(mColors[i]);
            float inset = mColors[i] == mSelected ? 0 : across / 6;
            float start = along * i / n;
            float end = along * (i + 1) / n;
            if (mVertical) {
                canvas.drawRect(inset, start, across - inset, end, mPaint);
            } else {
                canvas.drawRect(start, inset, end, across - inset, mPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && mColors.length > 0) {
            float pos = mVertical ? event.getY() : event.getX();
            float along = mVertical ? getHeight() : getWidth();
            int i = (int) (pos * mColors.length / along);
            setSelectedColor(mColors[Math.max(0, Math.min(mColors.length - 1, i))]);
            if (mListener != null) {
                mListener.onColorChanged(mSelected);
            }
        }
        return true;
    }
}
