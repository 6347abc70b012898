/* Stand-in for the seek bar library org.adw.library.widgets.discreteseekbar: a SeekBar over the
 * values MIN..MAX, reporting the value to its listener. */
package org.adw.library.widgets.discreteseekbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class DiscreteSeekBar extends SeekBar {

    /** Font sizes offered; the default 16 lies inside. */
    private static final int MIN = 8;
    private static final int MAX = 30;

    public DiscreteSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The range is fixed at 8 to 30, while the library reads it from the dsb_min and dsb_max
        // attributes.
        setMax(MAX - MIN);
    }

    /** Reports to an attached listener with fromUser false when the value changes. */
    @Override
    public synchronized void setProgress(int value) {
        // The getProgress inherited from SeekBar returns the value minus 8, while the library's
        // returns the value itself.
        super.setProgress(value - MIN);
    }

    public void setOnProgressChangeListener(final OnProgressChangeListener listener) {
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                listener.onProgressChanged(DiscreteSeekBar.this, progress + MIN, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                listener.onStartTrackingTouch(DiscreteSeekBar.this);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                listener.onStopTrackingTouch(DiscreteSeekBar.this);
            }
        });
    }

    public interface OnProgressChangeListener {
        void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser);

        void onStartTrackingTouch(DiscreteSeekBar seekBar);

        void onStopTrackingTouch(DiscreteSeekBar seekBar);
    }
}
