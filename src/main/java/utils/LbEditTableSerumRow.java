package utils;

import android.content.Context;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.TableRow;
import android.widget.TextView;

import fragments.lifestreams.SerumBiomarkerFragment;

/**
 * Builds the editable rows of the serum biomarker form: the question, an input holding the value
 * (its view id is the question id, sent as test_id) and the normal range. Each input is
 * registered in SerumBiomarkerFragment's field list and gets its watcher, which keeps weight,
 * height and BMI in step.
 */
public class LbEditTableSerumRow {

    private final Context context;

    public LbEditTableSerumRow(Context context) {
        this.context = context;
    }

    public TableRow getTableRow(String question, String normalRange, String value, int id) {
        TableRow row = new TableRow(context);
        row.setPadding(0, dp(4), 0, dp(4));

        TextView tvQuestion = new TextView(context);
        tvQuestion.setText(question);
        tvQuestion.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 2f));
        row.addView(tvQuestion);

        EditText etValue = new EditText(context);
        etValue.setId(id);
        etValue.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        etValue.setGravity(Gravity.CENTER);
        etValue.setText(value);
        etValue.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1f));
        etValue.addTextChangedListener(SerumBiomarkerFragment.textWatcher);
        row.addView(etValue);
        SerumBiomarkerFragment.editTextList.add(etValue);

        TextView tvRange = new TextView(context);
        tvRange.setText(normalRange);
        tvRange.setGravity(Gravity.CENTER);
        tvRange.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1f));
        row.addView(tvRange);
        return row;
    }

    private int dp(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
