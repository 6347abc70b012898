/* Stand-in for the colour wheel library com.flask.colorpicker: told of each colour picked. */
package com.flask.colorpicker;

public interface OnColorSelectedListener {
    void onColorSelected(int selectedColor);
}
