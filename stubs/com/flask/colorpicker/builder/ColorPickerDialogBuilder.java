/* Stand-in for the colour wheel dialog library com.flask.colorpicker: a dialog of density x density
 * colour cells (hues across, shades down) to tap, with an optional hex field. */
package com.flask.colorpicker.builder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorChangedListener;
import com.flask.colorpicker.OnColorSelectedListener;

public class ColorPickerDialogBuilder {

    private final Context mContext;
    private final AlertDialog.Builder mBuilder;
    private int mColor;
    private int mDensity = 10;
    private int mEditTextColor = Color.BLACK;
    private boolean mShowEdit;
    private OnColorChangedListener mChangedListener;
    private OnColorSelectedListener mSelectedListener;
    private View mPreview;
    private EditText mEdit;

    private ColorPickerDialogBuilder(Context context) {
        mContext = context;
        // dark, so that the caller's light hex text reads
        mBuilder = new AlertDialog.Builder(context, android.R.style.Theme_Material_Dialog_Alert);
    }

    public static ColorPickerDialogBuilder with(Context context) {
        return new ColorPickerDialogBuilder(context);
    }

    public ColorPickerDialogBuilder setTitle(String title) {
        mBuilder.setTitle(title);
        return this;
    }

    public ColorPickerDialogBuilder initialColor(int color) {
        mColor = color;
        return this;
    }

    /** The grid looks the same for every wheel type. */
    public ColorPickerDialogBuilder wheelType(ColorPickerView.WHEEL_TYPE type) {
        return this;
    }

    public ColorPickerDialogBuilder density(int density) {
        mDensity = density;
        return this;
    }

    public ColorPickerDialogBuilder setColorEditTextColor(int color) {
        mEditTextColor = color;
        return this;
    }

    public ColorPickerDialogBuilder setOnColorChangedListener(OnColorChangedListener listener) {
        mChangedListener = listener;
        return this;
    }

    public ColorPickerDialogBuilder setOnColorSelectedListener(OnColorSelectedListener listener) {
        mSelectedListener = listener;
        return this;
    }

    /** The listener gets the picked colour, and it alone as the array of colours. */
    public ColorPickerDialogBuilder setPositiveButton(String text, final ColorPickerClickListener listener) {
        mBuilder.setPositiveButton(text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The library fills allColors from every one of its colour slots, so with several
                // initial colours its array can be longer than one.
                listener.onClick(dialog, mColor, new Integer[]{mColor});
            }
        });
        return this;
    }

    public ColorPickerDialogBuilder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        mBuilder.setNegativeButton(text, listener);
        return this;
    }

    public ColorPickerDialogBuilder showColorEdit(boolean show) {
        mShowEdit = show;
        return this;
    }

    public AlertDialog build() {
        float dp = mContext.getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * dp);
        root.setPadding(pad, pad, pad, 0);
        mPreview = new View(mContext);
        mPreview.setBackgroundColor(mColor);
        root.addView(mPreview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (32 * dp)));
        // Row r runs from pale (top) through full colour to dark (bottom); column c is the hue.
        for (int r = 0; r < mDensity; r++) {
            LinearLayout row = new LinearLayout(mContext);
            float t = (r + 1f) / (mDensity + 1f);
            for (int c = 0; c < mDensity; c++) {
                // Hue steps by 360/density degrees across the columns, while saturation rises and
                // value falls down the rows. With density 10, row 0 has t = 1/11, saturation 2/11
                // and value 1, a pale tint; row 9 has t = 10/11, saturation 1 and value 2/11, a
                // dark shade; column 3 has hue 108.
                float[] hsv = {360f * c / mDensity, Math.min(1f, 2 * t), Math.min(1f, 2 * (1 - t))};
                final int color = Color.HSVToColor(hsv);
                View cell = new View(mContext);
                cell.setBackgroundColor(color);
                cell.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pick(color);
                        if (mEdit != null) {
                            mEdit.setText(hex(color));
                        }
                    }
                });
                row.addView(cell, new LinearLayout.LayoutParams(0, (int) (24 * dp), 1));
            }
            root.addView(row);
        }
        if (mShowEdit) {
            mEdit = new EditText(mContext);
            mEdit.setTextColor(mEditTextColor);
            mEdit.setText(hex(mColor));
            // A typed colour that parses is picked like a tapped one.
            mEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    try {
                        int color = Color.parseColor("#" + s.toString().replace("#", ""));
                        if (color != mColor) {
                            pick(color);
                        }
                    } catch (IllegalArgumentException e) {
                        // not a whole colour yet
                    }
                }
            });
            root.addView(mEdit);
        }
        mBuilder.setView(root);
        return mBuilder.create();
    }

    private void pick(int color) {
        mColor = color;
        mPreview.setBackgroundColor(color);
        if (mChangedListener != null) {
            mChangedListener.onColorChanged(color);
        }
        if (mSelectedListener != null) {
            mSelectedListener.onColorSelected(color);
        }
    }

    private static String hex(int color) {
        return String.format("#%08X", color);
    }
}
