/*
 * Suggests drugs for an auto-complete field by querying the server with the typed text on each
 * filter pass. performFiltering makes a blocking Retrofit call and posts the string "noResults" on
 * the default EventBus when the server reports failure or the call throws, so a subscriber
 * elsewhere can react. publishResults copies the returned drugs into mDrugs, and getView shows
 * each one as a bold generic name above its drug name.
 */
package adapters.drugs;

import android.content.Context;
import android.text.Html;
import android.util.Log;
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

import models.objectModel.DrugDbModel;
import models.responseModel.DrugSearchResponse;

import org.greenrobot.eventbus.EventBus;

import rc.lifebee.R;

import retrofit2.Call;

import utils.AppPrefs;

public class DrugSearchAdapter extends ArrayAdapter<DrugDbModel> {

    /**
     * Current suggestions, cleared and refilled in place by publishResults; empty until the first
     * pass returns.
     */
    private List<DrugDbModel> mDrugs = new ArrayList<>();


    public DrugSearchAdapter(Context context) {
        super(context, 0);
    }

    @Override
    public int getCount() {
        return mDrugs.size();
    }

    @Override
    public DrugDbModel getItem(int position) {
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
        // Reuses a recycled row only when its tag is this adapter's ViewHolder.
        if (convertView != null && convertView.getTag() instanceof ViewHolder) {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        } else {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            view = inflater.inflate(R.layout.row_auto_suggestion, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        }
        DrugDbModel item = getItem(position);
        if (item != null) {

            // Html.fromHtml renders the generic name in bold with the drug name on the next line;
            // a null part shows as the text "null" through string concatenation.
            String htmlSting = "<b>" + item.getGenericName() + "</b> <br>" + item.getDrugName();
            holder.line1.setText(Html.fromHtml(htmlSting));
        }


        return view;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            public String convertResultToString(Object result) {
                DrugDbModel drugDbModel = (DrugDbModel) result;
                // A picked suggestion puts only the generic name into the field, not the drug name
                // shown beneath it.
                return drugDbModel.getGenericName();
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                // Runs on the Filter's worker thread, so the blocking execute() stays off the UI
                // thread.
                if (constraint != null) {
                    Log.d("LabSearchAdapter", "111 performFiltering: " + constraint);
                    HashMap<String, Object> param = new HashMap<>();
                    param.put("auth_key", AppPrefs.getInstance(getContext()).getAuthKey());
                    // The query goes under search_key, next to the auth_key read from AppPrefs on
                    // each pass.
                    param.put("search_key", constraint.toString());

                    Call<DrugSearchResponse> call = Api.getInstance().getApiMethods().searchDrugs(param);
                    try {
                        DrugSearchResponse response = call.execute().body();
                        Filter.FilterResults oReturn = new Filter.FilterResults();

                        // Success with an empty data list gives count 0 and posts nothing, unlike
                        // a failed response.
                        if (response != null && response.isSuccess()) {
                            oReturn.values = response.getData();
                            oReturn.count = response.getData().size();

                        }else {
                            // Posted for a null body or a failed flag; the results still go out,
                            // with count 0.
                            EventBus.getDefault().post("noResults");

                        }
                        return oReturn;
                    } catch (IOException e) {
                        EventBus.getDefault().post("noResults");

                        e.printStackTrace();
                        // Null results make publishResults clear the suggestion list.
                        return null;
                    }
                } else
                    return new FilterResults();
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Cleared first, so any result without a positive count ends with no suggestions.
                mDrugs.clear();

                if (results != null && results.count > 0) {
                    // avoids unchecked cast warning when using mDrugs.addAll((ArrayList<DrugDbModel>) results.values);
                    List<?> result = (List<?>) results.values;
                    for (Object object : result) {
                        // Copies only DrugDbModel entries and skips anything else.
                        if (object instanceof DrugDbModel) {
                            mDrugs.add((DrugDbModel) object);
                        }
                    }
                } else if (constraint == null) {
                    mDrugs.addAll(new ArrayList<>());
                }
                notifyDataSetChanged();

            }
        };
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
