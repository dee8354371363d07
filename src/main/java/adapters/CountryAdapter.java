/*
 * Backs a country auto-complete list. The full list is copied into Country_All, while
 * Country_Suggestion is the caller's own list, which is also handed to ArrayAdapter as its backing
 * store. The filter matches names by case-insensitive prefix against Country_All on a worker
 * thread, and publishResults refills Country_Suggestion in place for getCount, getItem and getView
 * to read. A chosen suggestion is turned into its country name.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import java.util.ArrayList;

import models.objectModel.CountryModel;

import rc.lifebee.R;

public class CountryAdapter extends ArrayAdapter<CountryModel> {

    /**
     * The context.
     */
    private Context mContext;
    /**
     * The Country All List items.
     */
    private ArrayList<CountryModel> Country_All;
    /**
     * The suggestions
     */
    private ArrayList<CountryModel> Country_Suggestion;

    public CountryAdapter(Context context, ArrayList<CountryModel> objects) {
        super(context, 0, objects);
        mContext = context;
        // The copy is taken before any filtering, so clearing the suggestions never loses the full
        // set.
        Country_All = new ArrayList<>(objects);
        // The same object as the caller's list and ArrayAdapter's list, so the caller sees it
        // cleared and refilled by publishResults.
        Country_Suggestion = objects;
    }


    @Override
    public int getCount() {
        return Country_Suggestion.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView != null && convertView.getTag() instanceof ViewHolder) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            // Rows are inflated from row_countrylist with no parent when no reusable holder-tagged
            // view is given.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_countrylist, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }
        CountryModel object = Country_Suggestion.get(position);
        if (object != null) {
            viewHolder.tv_country.setText(object.getName());

        }
        return convertView;
    }

    @Override
    public CountryModel getItem(int position) {
        return Country_Suggestion.get(position);
    }

    /**
     * Custom Filter implementation for custom suggestions we provide.
     */
    @Override
    public Filter getFilter() {
        // Each call builds a new Filter; the instances share only the two adapter lists.
        return new Filter() {
            @Override
            public String convertResultToString(Object resultValue) {
                // Assumes every result value is a CountryModel, which holds because the matches
                // come only from Country_All.
                String str = ((CountryModel) resultValue).getName();
                return str;
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                if (constraint != null) {
                    // Matches are collected in a separate list; the shared suggestion list is only
                    // changed when results are published.
                    ArrayList<CountryModel> matches = new ArrayList<>();
                    for (CountryModel object : Country_All) {
                        // Both sides are lowercased, so "in" matches "India" and "Indonesia"; each
                        // name must be non-null.
                        if (object.getName().toLowerCase().startsWith(constraint.toString().toLowerCase())) {
                            matches.add(object);
                            System.out.println(object.getName());
                        }
                    }
                    FilterResults filterResults = new FilterResults();
                    filterResults.values = matches;
                    filterResults.count = matches.size();
                    return filterResults;
                } else {
                    // A null constraint gives empty results with count 0 and null values.
                    return new FilterResults();
                }
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Cleared first, then filled in one of three ways: with the matches, with the full
                // list for a null constraint, or left empty for a constraint that matched nothing.
                Country_Suggestion.clear();
                if (results != null && results.count > 0) {
                    Country_Suggestion.addAll((ArrayList<CountryModel>) results.values);
                    notifyDataSetChanged();
                } else if (constraint == null) {
                    Country_Suggestion.addAll(Country_All);

                }
                // Notifies in every case, including after the list was left empty.
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Static, since it holds only the country text view and needs no adapter state.
     */
    static class ViewHolder {
        protected TextView tv_country;

        ViewHolder(View view) {
            initView(view);
        }

        private void initView(View view) {
            tv_country = (TextView) view.findViewById(R.id.tv_adapter_countrylist);
        }
    }
}
