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
 * Suggestion adapter for doctor names; getCount and getItem read the list passed in, not the
 * ArrayAdapter's own storage.
 */
public class DoctorSearchAdapter extends ArrayAdapter<DoctosNamesData> {


    private List<DoctosNamesData> mDrugs = new ArrayList<>();

    public DoctorSearchAdapter(Context context, List<DoctosNamesData> labsList) {
        super(context, 0);
        // The caller's list is kept by reference, so changes the caller makes to it show up here
        // after notifyDataSetChanged.
        this.mDrugs = labsList;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view;
        ViewHolder holder;
        // A recycled row is reused only if its tag holds a ViewHolder; any other view is
        // re-inflated.
        if (convertView != null && convertView.getTag() instanceof ViewHolder) {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        } else {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // Inflated with a null parent, so the row's own layout params are not applied from the
            // parent.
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
                // Converts the chosen suggestion back to text; the result must be a
                // DoctosNamesData or the cast throws.
                DoctosNamesData labDetailsModel = (DoctosNamesData) result;
                return labDetailsModel.getDoctor_name();
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults oReturn = null;
                try {
                    if (constraint != null) {
                        oReturn = new FilterResults();
                        // The list starts empty and filterContact only walks the list it is given,
                        // so oReturn.values and count are never set here.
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
                    // A null result reaches publishResults, which ignores results anyway.
                    oReturn = null;
                }

                return oReturn;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The list is never replaced, so this only redraws the rows of the list given to
                // the constructor.
                notifyDataSetChanged();

            }
        };
    }

    /**
     * Iterates over the same list it adds to; an empty input returns at once.
     */
    private List<DoctosNamesData> filterContact(List<DoctosNamesData> labDetailsModels, CharSequence constraint) {
        for (DoctosNamesData labDetailsModel : labDetailsModels) {
            // Compares a String with a CharSequence through equals, which is true only when the
            // constraint is itself an equal String.
            if (!labDetailsModel.getDoctor_name().equals(constraint))
                labDetailsModels.add(labDetailsModel);
        }
        return labDetailsModels;
    }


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
