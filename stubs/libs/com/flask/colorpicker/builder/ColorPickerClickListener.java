/*
 * Stand-in for com.flask.colorpicker.builder.ColorPickerClickListener (colour picker library, not
 * served by any Maven registry).
 */
package com.flask.colorpicker.builder;

import android.content.DialogInterface;

/** Positive button of the colour dialog. */
public interface ColorPickerClickListener {

    /**
     * @param selectedColor the chosen opaque ARGB colour
     * @param allColors     the colours chosen in the dialog (here just the selected one)
     */
    void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors);
}
