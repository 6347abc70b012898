/*
 * Applies FontUtil.MEDIUM_FONT when built from a layout. Only the XML constructor exists, and the
 * typeface is whatever that field holds at inflation.
 */
package com.fendatec.inotify.icontrol.center.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.fendatec.inotify.icontrol.center.util.FontUtil;

/**
 * TextView in FontUtil.MEDIUM_FONT.
 */
public class TextViewCustomMedium extends TextView {

    public TextViewCustomMedium(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(FontUtil.MEDIUM_FONT);
    }
}
