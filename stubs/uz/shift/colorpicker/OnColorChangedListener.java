/* Stand-in for the line colour picker library uz.shift.colorpicker: told of each colour tapped. */
package uz.shift.colorpicker;

public interface OnColorChangedListener {
    void onColorChanged(int c);
}
