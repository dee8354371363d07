/*
 * Suggests doctor names for an auto-complete field by filtering a fixed copy of the starting list
 * in memory. The constructor snapshots the given list into allDoctors, and each filter pass builds
 * a fresh list from that snapshot with filterContact, so narrowing and then widening the typed
 * text brings names back. publishResults swaps the shown list in mDrugs and tells the view to
 * redraw; getCount, getItem and getView all read mDrugs.
 */
package adapters.drugs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import models.objectModel.DoctosNamesData;

import rc.lifebee.R;

/**
 * Suggestion adapter for doctor names; getCount and getItem read the current suggestions, not the
 * ArrayAdapter's own storage. Typing narrows the suggestions to the names that contain the text.
 */
public class DoctorSearchAdapter extends ArrayAdapter<DoctosNamesData> {


    /**
     * Rows shown right now; each publishResults replaces the whole list and never edits it in
     * place.
     */
    private List<DoctosNamesData> mDrugs = new ArrayList<>();
    /**
     * Unchanging source for every filter pass, so a pass that matched nothing does not shrink
     * later searches.
     */
    private final List<DoctosNamesData> allDoctors;

    public DoctorSearchAdapter(Context context, List<DoctosNamesData> labsList) {
        super(context, 0);
        // The caller's list is shown until the first filter pass replaces the suggestions.
        this.mDrugs = labsList;
        // The copy keeps later filter passes independent of changes the caller makes to its own
        // list afterwards.
        this.allDoctors = new ArrayList<>(labsList);
    }

    @Override
    public int getCount() {
        return mDrugs.size();
    }

    @Override
    public DoctosNamesData getItem(int position) {
        return mDrugs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the id, so ids are not stable across filter passes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view;
        ViewHolder holder;
        // A recycled row is reused only when it carries a ViewHolder tag, which saves an inflate
        // and a findViewById per row.
        if (convertView != null && convertView.getTag() instanceof ViewHolder) {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        } else {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // Inflated without a parent, so layout parameters on the row's root in the XML are not
            // applied.
            view = inflater.inflate(R.layout.row_auto_suggestion, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        }
        DoctosNamesData item = getItem(position);
        if (item != null) {
            holder.line1.setText(item.getDoctor_name());
        }


        return view;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            public String convertResultToString(Object result) {
                DoctosNamesData labDetailsModel = (DoctosNamesData) result;
                return labDetailsModel.getDoctor_name();
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults oReturn = null;
                try {
                    if (constraint != null) {
                        oReturn = new FilterResults();
                        // filterContact adds the matching doctors to this empty list; with no match
                        // oReturn.values stays null.
                        List<DoctosNamesData> labDetailsModels = new ArrayList<>();

                        if (constraint != null)
                            labDetailsModels = filterContact(labDetailsModels, constraint);

                        if (labDetailsModels.size() > 0) {
                            oReturn.values = labDetailsModels;
                            oReturn.count = labDetailsModels.size();
                        }
                    } else
                        oReturn = new FilterResults();
                } catch (Exception e) {
                    e.printStackTrace();
                    // A null result reaches publishResults, which then shows no suggestions.
                    oReturn = null;
                }

                return oReturn;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Null results or null values, as after no match or an exception, both become an
                // empty list, so getCount returns 0.
                mDrugs = results != null && results.values != null ? (List<DoctosNamesData>) results.values : new ArrayList<DoctosNamesData>();
                notifyDataSetChanged();

            }
        };
    }

    /**
     * Adds to labDetailsModels every doctor whose name contains the constraint, ignoring case.
     */
    private List<DoctosNamesData> filterContact(List<DoctosNamesData> labDetailsModels, CharSequence constraint) {
        for (DoctosNamesData labDetailsModel : allDoctors) {
            if (labDetailsModel.getDoctor_name().toLowerCase().contains(constraint.toString().toLowerCase()))
                labDetailsModels.add(labDetailsModel);
        }
        return labDetailsModels;
    }


    /**
     * Caches the row's single TextView so rebinding a recycled row skips the lookup.
     */
    static class ViewHolder {

        protected TextView line1;


        ViewHolder(View view) {
            initView(view);
        }

        private void initView(View view) {
            line1 = (TextView) view.findViewById(R.id.line1);
        }
    }
}
