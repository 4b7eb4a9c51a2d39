/*
 * Stand-in for the colour-picker library's listener, which no registry serves; written from what
 * ColorPickerDialog calls.
 */
package afzkl.development.mColorPicker.views;

public interface OnColorChangedListener {
    void onColorChanged(int color);
}
