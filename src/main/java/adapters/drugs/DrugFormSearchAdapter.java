/*
 * Suggests drug form types for an auto-complete field by asking the server on each filter pass
 * rather than filtering locally. performFiltering sends the typed text with the stored auth key
 * through a blocking Retrofit call, and publishResults copies the returned types into mDrugs,
 * which getCount, getItem and getView read. The list starts empty, so nothing shows until the
 * first pass returns.
 */
package adapters.drugs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import api.Api;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import models.objectModel.DrugFormTypeModel;
import models.responseModel.DrugFormResponse;

import rc.lifebee.R;

import retrofit2.Call;

import utils.AppPrefs;

public class DrugFormSearchAdapter extends ArrayAdapter<DrugFormTypeModel> {


    /**
     * Current suggestions; every publishResults clears and refills this same list in place.
     */
    private List<DrugFormTypeModel> mDrugs = new ArrayList<>();

    public DrugFormSearchAdapter(Context context) {
        // The ArrayAdapter's own storage stays unused; the overridden getCount and getItem read
        // mDrugs.
        super(context, 0);

    }

    @Override
    public int getCount() {
        return mDrugs.size();
    }

    @Override
    public DrugFormTypeModel getItem(int position) {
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
        // Reuses a recycled row only when it carries this adapter's ViewHolder tag, avoiding a
        // fresh inflate.
        if (convertView != null && convertView.getTag() instanceof ViewHolder) {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        } else {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            view = inflater.inflate(R.layout.row_auto_suggestion, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        }
        DrugFormTypeModel item = getItem(position);
        if (item != null) {

            holder.line1.setText(item.getName());
        }


        return view;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            public String convertResultToString(Object result) {
                DrugFormTypeModel labDetailsModel = (DrugFormTypeModel) result;
                // Text the field receives when a suggestion is picked.
                return labDetailsModel.getName();
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                // Runs on the Filter's worker thread, so the blocking execute() below stays off
                // the UI thread.
                if (constraint != null) {
                    HashMap<String, Object> param = new HashMap<>();
                    // The request carries auth_key and search; the key is read from AppPrefs on
                    // every pass.
                    param.put("auth_key", AppPrefs.getInstance(getContext()).getAuthKey());

                    param.put("search", constraint.toString());

                    Call<DrugFormResponse> formTypeModelCall = Api.getInstance().getApiMethods().searchFormType(param);

                    try {
                        DrugFormResponse formResponse = formTypeModelCall.execute().body();
                        FilterResults oReturn = new FilterResults();
                        // A null body or a failed flag leaves values null and count 0, which
                        // publishResults shows as no suggestions.
                        if (formResponse != null && formResponse.isSuccess()) {
                            oReturn.values = formResponse.getData().getTypes();
                            oReturn.count = formResponse.getData().getTypes().size();
                        }

                        return oReturn;
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A network failure returns null, which publishResults also treats as no
                        // suggestions.
                        return null;
                    }
                } else

                    return new FilterResults();
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Clearing first means any outcome without a positive count ends with an empty
                // list.
                mDrugs.clear();
                if (results != null && results.count > 0) {
                    // avoids unchecked cast warning when using mDrugs.addAll((ArrayList<DrugFormTypeModel>) results.values);
                    List<?> result = (List<?>) results.values;
                    // Only DrugFormTypeModel entries are copied; anything else in the returned
                    // list is skipped.
                    for (Object object : result) {
                        if (object instanceof DrugFormTypeModel) {
                            mDrugs.add((DrugFormTypeModel) object);
                        }
                    }
                } else if (constraint == null) {
                    // With a null constraint the list also stays empty.
                    mDrugs.addAll(new ArrayList<>());
                }
                notifyDataSetChanged();

            }
        };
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
