/*
 * Spinner adapter that shows recent sub-tests by their trimmed test name, using the same
 * single-line row for the closed spinner and its dropdown. It reads items straight from the list
 * passed in rather than from ArrayAdapter's own storage, so changes to that list appear once the
 * adapter is notified.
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

import models.objectModel.RecentSubTest;

import rc.lifebee.R;

public class TestRecentSpinnerAdapter extends ArrayAdapter<RecentSubTest> {
    private List<RecentSubTest> tests;

    public TestRecentSpinnerAdapter(Context context, List<RecentSubTest> tests) {
        // Resource 0 is never inflated because both view methods are overridden; the superclass's
        // own item storage stays empty.
        super(context, 0);
        this.tests = tests;
    }

    /**
     * getItem and getCount are overridden so the spinner reads tests rather than the empty
     * superclass storage.
     */
    @Override
    public RecentSubTest getItem(int position) {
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
        // A recycled view is reused only when it carries this adapter's ViewHolder tag; otherwise
        // a fresh row is inflated and tagged.
        if (convertView != null && convertView.getTag() instanceof ViewHolder) {
            view = convertView;
            vh = (ViewHolder)view.getTag();
        } else {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            view = inflater.inflate(R.layout.row_single_line_spinner, null);
            vh = new ViewHolder(view);
            view.setTag(vh);
        }

        RecentSubTest item = getItem(position);
        // A null entry leaves the row's existing text unchanged.
        if (item != null)
            vh.line1.setText(item.getTestname().trim());
        return view;
    }

    /**
     * Binds exactly as getView does, so dropdown rows look like the selected row.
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

        RecentSubTest item = getItem(position);
        if (item != null)
            vh.line1.setText(item.getTestname().trim());
        return view;
    }

    /**
     * Caches the row's views on its tag so reuse skips the view lookups.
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
