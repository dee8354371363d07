/*
 * Stand-in for com.flask.colorpicker.OnColorSelectedListener (colour picker library, not served
 * by any Maven registry).
 */
package com.flask.colorpicker;

/** Told each time a colour is tapped in a {@link ColorPickerView}. */
public interface OnColorSelectedListener {
    void onColorSelected(int selectedColor);
}
