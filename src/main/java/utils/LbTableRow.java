/*
 * Builds one read-only label/value TableRow per call. The bold label gets an 8 dp gap on its
 * right, and both cells share the row's width equally.
 */
package utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.TableRow;
import android.widget.TextView;

/**
 * Builds the read-only two-column rows of the record tables: a label on the left and its value on
 * the right (e.g. "Allergy name" | "Peanuts").
 */
public class LbTableRow {

    private final Context context;

    public LbTableRow(Context context) {
        this.context = context;
    }

    public TableRow getTableRow(String label, String value) {
        TableRow row = new TableRow(context);
        row.setPadding(0, dp(2), 0, dp(2));

        TextView tvLabel = new TextView(context);
        tvLabel.setText(label);
        tvLabel.setTypeface(tvLabel.getTypeface(), Typeface.BOLD);
        tvLabel.setPadding(0, 0, dp(8), 0);
        // Width 0 with weight 1 on both cells gives each cell half the row, whatever the text
        // lengths.
        tvLabel.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1f));
        row.addView(tvLabel);

        TextView tvValue = new TextView(context);
        tvValue.setText(value);
        tvValue.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1f));
        row.addView(tvValue);
        return row;
    }

    /**
     * Converts dp to whole pixels for this screen, truncating; e.g. 8 dp at density 2.0 gives 16
     * px.
     */
    private int dp(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
