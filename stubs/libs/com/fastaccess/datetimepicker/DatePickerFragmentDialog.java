/*
 * Stand-in for com.fastaccess.datetimepicker.DatePickerFragmentDialog (date/time picker library,
 * not served by any Maven registry). Wraps the platform DatePickerDialog; written from the app's
 * calls (newInstance(), newInstance(DateTimeBuilder), show(...)).
 */
package com.fastaccess.datetimepicker;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.fastaccess.datetimepicker.callback.DatePickerCallback;

import java.util.Calendar;

/**
 * Date picker dialog; the chosen day goes to the {@link DatePickerCallback} of the host (see
 * {@link PickerCallbacks#find}).
 */
public class DatePickerFragmentDialog extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    private static final String MAX_DATE = "maxDate";

    public static DatePickerFragmentDialog newInstance() {
        return newInstance(DateTimeBuilder.newInstance());
    }

    public static DatePickerFragmentDialog newInstance(DateTimeBuilder builder) {
        DatePickerFragmentDialog dialog = new DatePickerFragmentDialog();
        Bundle args = new Bundle();
        args.putLong(MAX_DATE, builder.maxDate);
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar now = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(requireContext(), this,
                now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        long maxDate = getArguments() != null ? getArguments().getLong(MAX_DATE, -1) : -1;
        if (maxDate > 0) {
            dialog.getDatePicker().setMaxDate(maxDate);
        }
        return dialog;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        Calendar day = Calendar.getInstance();
        day.clear();
        day.set(year, month, dayOfMonth, 0, 0, 0);
        DatePickerCallback callback = PickerCallbacks.find(this, DatePickerCallback.class);
        if (callback != null) {
            callback.onDateSet(day.getTimeInMillis());
        }
    }
}
