/*
 * Spinner adapter that shows sub-tests by their trimmed test name, using one single-line row
 * layout for both the selected item and the dropdown list. Items and the count come from the list
 * given to the constructor rather than from ArrayAdapter's internal storage, so the spinner
 * reflects that list whenever the adapter is notified.
 */
package adapters.homelabs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import models.objectModel.SubTest;

import rc.lifebee.R;

public class TestSpinnerAdapter extends ArrayAdapter<SubTest> {
    private List<SubTest> tests;

    public TestSpinnerAdapter(Context context, List<SubTest> tests) {
        // Passing 0 is harmless here: getView and getDropDownView inflate their own layout, and
        // the internal item storage is never filled.
        super(context, 0);
        this.tests = tests;
    }

    /**
     * Reads from tests; without this override and getCount, the spinner would see no items.
     */
    @Override
    public SubTest getItem(int position) {
        return tests.get(position);
    }

    @Override
    public int getCount() {
        return tests.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder vh;
        // Reuses the recycled row only if its tag is this adapter's ViewHolder; any other view is
        // replaced by a newly inflated, tagged row.
        if (convertView != null && convertView.getTag() instanceof ViewHolder) {
            view = convertView;
            vh = (ViewHolder)view.getTag();
        } else {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            view = inflater.inflate(R.layout.row_single_line_spinner, null);
            vh = new ViewHolder(view);
            view.setTag(vh);
        }

        SubTest item = getItem(position);
        // Skips binding for a null entry, so the row keeps whatever text it had.
        if (item != null)
            vh.line1.setText(item.getTestname().trim());
        return view;
    }

    /**
     * Mirrors getView so the dropdown entries match the closed spinner's row.
     */
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder vh;
        if (convertView != null && convertView.getTag() instanceof ViewHolder) {
            view = convertView;
            vh = (ViewHolder)view.getTag();
        } else {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            view = inflater.inflate(R.layout.row_single_line_spinner, null);
            vh = new ViewHolder(view);
            view.setTag(vh);
        }

        SubTest item = getItem(position);
        if (item != null)
            vh.line1.setText(item.getTestname().trim());
        return view;
    }

    /**
     * Holds the row's looked-up views on the tag, so a reused row does not search for them again.
     */
    static class ViewHolder {
        protected TextView line1;
        protected RelativeLayout bg;
        ViewHolder(View view) {
            initView(view);
        }
        private void initView(View view) {
            line1 = (TextView) view.findViewById(R.id.line1);
            bg = (RelativeLayout) view.findViewById(R.id.bg);
        }
    }
}
