/*
 * Wraps a DatePickerDialog that opens on today, forbids future dates and formats the chosen day as
 * "yyyy-MM-dd". It reports one outcome to the Result: onDate when a date is set, onRefused when
 * the dialog closes without one. Both vaccine adapters call pick from a checkbox tap and rebind
 * the row in either callback.
 */
package adapters.vaccine;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import rc.lifebee.R;

/**
 * Asks for the date a dose was given (today or earlier). A dose is only marked taken once a date
 * is picked: cancelling the picker refuses the dose and tells the user so.
 */
final class DoseDates {

    interface Result {
        void onDate(String date);

        void onRefused();
    }

    static final String FORMAT = "yyyy-MM-dd";

    private DoseDates() {
    }

    static void pick(final Context context, final Result result) {
        Calendar today = Calendar.getInstance();
        // An array so the anonymous listeners can share and change the flag; onDismiss also runs
        // after a date is set, and the flag keeps that case from counting as a refusal.
        final boolean[] picked = {false};
        DatePickerDialog dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                picked[0] = true;
                Calendar c = Calendar.getInstance();
                // The picker's month is zero-based as Calendar expects, so it passes through
                // unchanged; month 2, day 5 formats as "-03-05". Locale.US keeps the digits
                // Western whatever the device language.
                c.set(year, month, dayOfMonth);
                result.onDate(new SimpleDateFormat(FORMAT, Locale.US).format(c.getTime()));
            }
        }, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        dialog.getDatePicker().setMaxDate(today.getTimeInMillis());
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (!picked[0]) {
                    Toast.makeText(context, context.getString(R.string.vaccine_date_required), Toast.LENGTH_SHORT).show();
                    result.onRefused();
                }
            }
        });
        dialog.show();
    }
}
