/*
 * Stand-in for com.fastaccess.datetimepicker.TimePickerFragmentDialog (date/time picker library,
 * not served by any Maven registry). Wraps the platform TimePickerDialog; written from the app's
 * calls (newInstance(), newInstance(boolean), show(...)).
 */
package com.fastaccess.datetimepicker;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.fastaccess.datetimepicker.callback.TimePickerCallback;

import java.util.Calendar;

/**
 * Time picker dialog; the chosen time goes to the {@link TimePickerCallback} of the host (see
 * {@link PickerCallbacks#find}).
 */
public class TimePickerFragmentDialog extends DialogFragment implements TimePickerDialog.OnTimeSetListener {

    private static final String IS_24_HOUR = "is24Hour";

    /** Picker using the device's 12/24-hour setting. */
    public static TimePickerFragmentDialog newInstance() {
        return create(null);
    }

    /** @param is24Hour whether the picker shows a 24-hour clock */
    public static TimePickerFragmentDialog newInstance(boolean is24Hour) {
        return create(is24Hour);
    }

    private static TimePickerFragmentDialog create(Boolean is24Hour) {
        TimePickerFragmentDialog dialog = new TimePickerFragmentDialog();
        Bundle args = new Bundle();
        if (is24Hour != null) {
            args.putBoolean(IS_24_HOUR, is24Hour);
        }
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar now = Calendar.getInstance();
        Bundle args = getArguments();
        boolean is24Hour = args != null && args.containsKey(IS_24_HOUR)
                ? args.getBoolean(IS_24_HOUR) : DateFormat.is24HourFormat(requireContext());
        return new TimePickerDialog(requireContext(), this,
                now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), is24Hour);
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        Calendar time = Calendar.getInstance();
        time.set(Calendar.HOUR_OF_DAY, hourOfDay);
        time.set(Calendar.MINUTE, minute);
        time.set(Calendar.SECOND, 0);
        time.set(Calendar.MILLISECOND, 0);
        TimePickerCallback callback = PickerCallbacks.find(this, TimePickerCallback.class);
        if (callback != null) {
            callback.onTimeSet(time.getTimeInMillis(), (hourOfDay * 60L + minute) * 60_000L);
        }
    }
}
