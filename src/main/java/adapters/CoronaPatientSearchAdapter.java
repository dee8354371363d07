/*
 * Provides an ArrayAdapter of previous corvid detail records for suggestion lists, paired with a
 * Filter that swaps the visible list for its result. The constructor copies the input into
 * dataListAllItems, so filtering draws from that full copy while labTestList points at the current
 * result. getCount and getItem read labTestList, and getView reuses or inflates
 * row_auto_suggestion rows, keeping a holder in each view's tag.
 */
package adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import models.responseModel.PreviousCorvidDetailsResponse;

import rc.lifebee.R;

public class CoronaPatientSearchAdapter extends ArrayAdapter<PreviousCorvidDetailsResponse.PreviousCorvidDetails> {

    private static final String TAG = "LabSearchAdapter";
    /**
     * The visible items; publishResults replaces this reference wholesale.
     */
    private List<PreviousCorvidDetailsResponse.PreviousCorvidDetails> labTestList;
    private ListFilter listFilter = new ListFilter();
    /**
     * Full copy taken at construction; an empty prefix returns this list as the result.
     */
    private List<PreviousCorvidDetailsResponse.PreviousCorvidDetails> dataListAllItems;

    public CoronaPatientSearchAdapter(Context context, List<PreviousCorvidDetailsResponse.PreviousCorvidDetails> labTestList) {
        // Passing 0 gives ArrayAdapter an empty internal list, so the counts come only from the
        // overrides below.
        super(context, 0);
        // This log reads the list's size, so a null list throws here.
        Log.d(TAG, "LabSearchAdapter: " + labTestList.size());
        this.labTestList = labTestList;
        this.dataListAllItems = new ArrayList<>();
        this.dataListAllItems.addAll(labTestList);
    }

    @Override
    public int getCount() {
        return labTestList.size();
    }

    @Override
    public PreviousCorvidDetailsResponse.PreviousCorvidDetails getItem(int position) {
        return labTestList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A recycled view is reused only if its tag holds a ViewHolder; otherwise a new row is
        // inflated with no parent.
        if (convertView != null && convertView.getTag() instanceof ViewHolder) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_auto_suggestion, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }

        getItem(position);

        return convertView;
    }

    public class ListFilter extends Filter {
        /**
         * Used only to guard access to dataListAllItems inside this filter.
         */
        private Object lock = new Object();

        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();

            if (labTestList == null) {
                synchronized (lock) {
                    dataListAllItems = new ArrayList<>();
                    dataListAllItems.addAll(labTestList);
                }
            }

            // A null or empty prefix returns the full copy, e.g. 5 stored records give count 5.
            if (prefix == null || prefix.length() == 0) {
                synchronized (lock) {
                    results.values = dataListAllItems;
                    results.count = dataListAllItems.size();
                }
            } else {
                // The prefix is lowercased before comparison.
                String prefixString = prefix.toString().toLowerCase();
                ArrayList<PreviousCorvidDetailsResponse.PreviousCorvidDetails> matchValues = new ArrayList<PreviousCorvidDetailsResponse.PreviousCorvidDetails>();
                for (PreviousCorvidDetailsResponse.PreviousCorvidDetails dataItem : dataListAllItems) {
                }

                results.values = matchValues;
                results.count = matchValues.size();
            }

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            if (results.values != null) {
                // labTestList becomes the result object itself, so after an empty prefix it is the
                // same list as dataListAllItems.
                labTestList = (ArrayList<PreviousCorvidDetailsResponse.PreviousCorvidDetails>) results.values;
            } else {
                labTestList = null;
            }

            Log.d(TAG, "publishResults: " + results.count);
            // A nonzero count refreshes the list; zero marks the data as invalidated instead.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }

    }


    @Override
    public Filter getFilter() {
        // Returns the same filter instance on every call, so its lock is shared.
        return listFilter;
    }

    class ViewHolder {
        protected TextView line1;

        ViewHolder(View view) {
            initView(view);
        }

        private void initView(View view) {
            line1 = (TextView) view.findViewById(R.id.line1);
        }
    }
}
