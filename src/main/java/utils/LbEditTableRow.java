package utils;

import android.content.Context;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.List;

import fragments.lifestreams.ImagingFragment;
import fragments.lifestreams.InvestigationFragment;

/**
 * Builds the editable rows of the fatty liver investigation forms: the question, an input holding
 * the value (its view id is the question id, which the form sends as test_id) and the normal
 * range. Each input is registered in the field list of the form it is built for
 * (InvestigationFragment or ImagingFragment, found among the fragments of the hosting activity)
 * and gets that form's watcher, which keeps weight, height and BMI in step.
 */
public class LbEditTableRow {

    private final Context context;
    private final List<EditText> fields;
    private final TextWatcher watcher;

    public LbEditTableRow(Context context) {
        this.context = context;
        if (hostedForm(context) instanceof ImagingFragment) {
            fields = ImagingFragment.editTextList;
            watcher = ImagingFragment.textWatcher;
        } else {
            fields = InvestigationFragment.editTextList;
            watcher = InvestigationFragment.textWatcher;
        }
    }

    /** The investigation or imaging form among the fragments of the activity, if any. */
    private static Fragment hostedForm(Context context) {
        if (!(context instanceof FragmentActivity)) return null;
        for (Fragment f : ((FragmentActivity) context).getSupportFragmentManager().getFragments()) {
            if (f instanceof ImagingFragment || f instanceof InvestigationFragment) return f;
        }
        return null;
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
        etValue.addTextChangedListener(watcher);
        row.addView(etValue);
        fields.add(etValue);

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
