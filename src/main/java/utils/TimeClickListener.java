/*
 * Callback that receives an untyped drug object and a time TextView.
 */
package utils;

import android.widget.TextView;

public interface TimeClickListener {
    void onTimeClick(Object drug, TextView timeTaken);
}
