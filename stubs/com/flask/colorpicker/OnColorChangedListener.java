/* Stand-in for the colour wheel library com.flask.colorpicker: told of each colour tapped. */
package com.flask.colorpicker;

public interface OnColorChangedListener {
    void onColorChanged(int selectedColor);
}
