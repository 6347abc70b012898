/* Stand-in for the colour wheel library com.flask.colorpicker: only the wheel type the callers name. */
package com.flask.colorpicker;

public class ColorPickerView {

    /** Wheel shapes; the stand-in dialog shows a grid whatever the type. */
    public enum WHEEL_TYPE {
        FLOWER
    }
}
