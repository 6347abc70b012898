/*
 * Applies FontUtil.REGULAR_FONT when built from a layout. Only the XML constructor exists, and the
 * typeface is whatever that field holds at inflation.
 */
package com.fendatec.inotify.icontrol.center.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.fendatec.inotify.icontrol.center.util.FontUtil;

/**
 * TextView in FontUtil.REGULAR_FONT.
 */
public class TextViewCustomRegular extends TextView {

    public TextViewCustomRegular(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(FontUtil.REGULAR_FONT);
    }
}
